// Stand-in for the support library's media browser: only its browsable or playable media item.
package android.support.v4.media

import android.media.MediaDescription
import android.os.Parcel

class MediaBrowserCompat {
    /** An item's flags (1 browsable, 2 playable) and its description. */
    class MediaItem(parcel: Parcel) {
        @JvmField val mFlags: Int = parcel.readInt()
        /**
         * The field is the framework MediaDescription here, while the library's MediaItem holds a
         * MediaDescriptionCompat read through its own CREATOR.
         */
        @JvmField val mDescription: MediaDescription? = MediaDescription.CREATOR.createFromParcel(parcel)
    }
}

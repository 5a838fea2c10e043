// Stand-in for the support library's media description, with the framework object it came from.
package android.support.v4.media

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

/**
 * The library's class is Parcelable; this one has no CREATOR.
 */
class MediaDescriptionCompat(
    @JvmField val mMediaId: String?,
    @JvmField val mTitle: CharSequence?,
    @JvmField val mSubtitle: CharSequence?,
    @JvmField val mDescription: CharSequence?,
    @JvmField val mIcon: Bitmap?,
    @JvmField val mIconUri: Uri?,
    @JvmField val mExtras: Bundle?,
    @JvmField val mMediaUri: Uri?,
) {
    @JvmField var mDescriptionObj: Any? = null
}

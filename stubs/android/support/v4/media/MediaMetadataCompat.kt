// Stand-in for the support library's media metadata: its values, kept in a bundle.
package android.support.v4.media

import android.os.Bundle
import android.os.Parcel

class MediaMetadataCompat(parcel: Parcel) {
    @JvmField val mBundle: Bundle? = parcel.readBundle(MediaMetadataCompat::class.java.classLoader)
}

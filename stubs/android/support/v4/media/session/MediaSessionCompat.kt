// Stand-in for the support library's media session: only its helper that makes a bundle read its
// values with the library's class loader.
package android.support.v4.media.session

import android.os.Bundle

class MediaSessionCompat {
    companion object {
        /**
         * Only sets the class loader, while the library also unparcels the bundle at once and
         * gives null if that fails.
         */
        @JvmStatic
        fun unparcelWithClassLoader(bundle: Bundle): Bundle? =
            bundle.also { it.classLoader = MediaSessionCompat::class.java.classLoader }
    }
}

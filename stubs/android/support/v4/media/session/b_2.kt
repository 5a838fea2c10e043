// Stand-in for the support library's media-session helper: makes a bundle read its values with
// the library's class loader.
package android.support.v4.media.session

import android.os.Bundle

object b_2 {
    @JvmStatic fun c(bundle: Bundle): Bundle? = bundle.also { it.classLoader = b_2::class.java.classLoader }
}

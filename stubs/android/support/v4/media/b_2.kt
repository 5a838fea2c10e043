// Stand-in for the support library's framework-description helper: reads a MediaDescription's media URI.
package android.support.v4.media

import android.media.MediaDescription
import android.net.Uri

object b_2 {
    @JvmStatic fun a(d: MediaDescription): Uri? = d.mediaUri
}

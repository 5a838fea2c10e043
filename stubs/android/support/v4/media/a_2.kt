// Stand-in for the support library's framework-description helper: reads a MediaDescription.
package android.support.v4.media

import android.graphics.Bitmap
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle

object a_2 {
    @JvmStatic fun c(d: MediaDescription): CharSequence? = d.description
    @JvmStatic fun d(d: MediaDescription): Bundle? = d.extras
    @JvmStatic fun e(d: MediaDescription): Bitmap? = d.iconBitmap
    @JvmStatic fun f(d: MediaDescription): Uri? = d.iconUri
    @JvmStatic fun g(d: MediaDescription): String? = d.mediaId
    @JvmStatic fun h(d: MediaDescription): CharSequence? = d.subtitle
    @JvmStatic fun i(d: MediaDescription): CharSequence? = d.title
}

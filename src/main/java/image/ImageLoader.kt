/*
 * Keeps the last bitmap delivered to a loader.
 */
package image

import android.graphics.Bitmap

/** Loads an image; [bitmap] is the one delivered last. */
class ImageLoader {
    @JvmField var bitmap: Bitmap? = null

    companion object {
        @JvmStatic
        fun deliverBitmap(loader: ImageLoader, bitmap: Bitmap?) {
            // Overwrites whatever was there, so a null delivery clears it.
            loader.bitmap = bitmap
        }
    }
}

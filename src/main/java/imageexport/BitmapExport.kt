/*
 * Encodes a bitmap as PNG and returns it either as a file URI in the cache directory or as a
 * base64 data URL.
 */
package imageexport

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/** Exports a bitmap as PNG: to a file in the cache dir, or as a base64 data URL. */
object BitmapExport {
    /** Writes [bitmap] to a new PNG file in [context]'s cache dir; returns its file URI. */
    @JvmStatic
    fun toFile(context: Context, bitmap: Bitmap): String {
        // createTempFile adds random digits to the name, so each call gets a new file; nothing
        // here deletes it.
        val file = File.createTempFile("snapshot", ".png", context.cacheDir)
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    @JvmStatic
    fun toBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        // NO_WRAP keeps the base64 text on one line, as a data URL needs.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}

/*
 * Downloads remote files or decodes base64 data into public storage, or downloads a file into the
 * app cache and opens the system share sheet, all for React Native callers. The public bridge
 * methods except shareUri hand their work to a thread pool, where a run wrapper settles the
 * promise with the do-method's result map or rejects it with an error code. On Android Q and later
 * a MediaStore row is inserted as pending, written through the content resolver, then marked not
 * pending. Older versions write straight into a public directory and broadcast a media scan. The
 * result maps carry the uri, filename and size, and some also carry path and type.
 */
package com.renmefen.downloader

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * React Native module exposed to JS as "RenmefenDownloader". Saved files go into a "Renmefen"
 * subfolder of Pictures, Movies or Downloads.
 */
class RenmefenDownloaderModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Log tag used by each catch block that reports a failure before rejecting.
     */
    private val TAG = "RenmefenDownloader"
    /**
     * Subfolder name appended to RELATIVE_PATH on Q+ and to the public directory before Q, giving
     * e.g. "Pictures/Renmefen".
     */
    private val ALBUM = "Renmefen"
    /**
     * A cached pool creates threads on demand and reuses idle ones, so several transfers can run
     * at once while the bridge call returns immediately.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * JS looks the module up under this exact name.
     */
    override fun getName(): String = "RenmefenDownloader"

    /**
     * Download a remote URL to the device gallery (MediaStore). Resolves
     * `{ uri, path, filename, size, type }`.
     */
    @ReactMethod
    fun downloadToGallery(url: String, filename: String, mimeType: String, promise: Promise) {
        // Network and disk work runs on a pool thread, and the promise is settled later from
        // there.
        executor.execute { runDownloadToGallery(url, filename, mimeType, promise) }
    }

    /**
     * Decode a base64 payload (a plain string or a data URL) and save it
     * into the public gallery.
     */
    @ReactMethod
    fun saveBase64ToGallery(dataUrl: String, filename: String, mimeType: String, promise: Promise) {
        executor.execute { runSaveBase64ToGallery(dataUrl, filename, mimeType, promise) }
    }

    /**
     * Download then open the system share sheet for the file. Resolves with file metadata.
     */
    @ReactMethod
    fun shareFile(url: String, filename: String, mimeType: String, promise: Promise) {
        executor.execute { runShareFile(url, filename, mimeType, promise) }
    }

    /**
     * Share an existing content:// or file:// URI.
     */
    @ReactMethod
    fun shareUri(uriStr: String, mimeType: String, promise: Promise) {
        // Runs on the calling bridge thread because it only builds intents and starts an activity.
        try {
            val ctx = reactApplicationContext
            val uri = Uri.parse(uriStr)
            val share = Intent(Intent.ACTION_SEND)
            share.type = mimeType
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is required because the chooser is started from the application context
            // rather than an Activity; the read grant is repeated on the chooser so the receiving
            // app can open the stream.
            val chooser = Intent.createChooser(share, null).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            ctx.startActivity(chooser)
            // Resolves true once the chooser is launched, not when or whether the user shares.
            promise.resolve(true)
        } catch (e: Exception) {
            Log.e(TAG, "shareUri failed: ${e.message}", e)
            promise.reject("SHARE_URI_FAILED", e.message ?: "Unknown error", e)
        }
    }

    /**
     * Any exception from doDownload, including the "HTTP <code>" error, becomes a DOWNLOAD_FAILED
     * rejection, with "Unknown error" when the message is null.
     */
    private fun runDownloadToGallery(url: String, filename: String, mimeType: String, promise: Promise) {
        try {
            promise.resolve(doDownload(url, filename, mimeType))
        } catch (e: Exception) {
            Log.e(TAG, "Download failed: ${e.message}", e)
            promise.reject("DOWNLOAD_FAILED", e.message ?: "Unknown error", e)
        }
    }

    /**
     * Decode errors and storage errors alike become SAVE_FAILED.
     */
    private fun runSaveBase64ToGallery(b64: String, filename: String, mimeType: String, promise: Promise) {
        try {
            promise.resolve(doSaveBase64(b64, filename, mimeType))
        } catch (e: Exception) {
            Log.e(TAG, "saveBase64ToGallery failed: ${e.message}", e)
            promise.reject("SAVE_FAILED", e.message ?: "Unknown error", e)
        }
    }

    /**
     * Download, FileProvider and activity-start failures alike become SHARE_FAILED.
     */
    private fun runShareFile(url: String, filename: String, mimeType: String, promise: Promise) {
        try {
            promise.resolve(doShare(url, filename, mimeType))
        } catch (e: Exception) {
            Log.e(TAG, "Share failed: ${e.message}", e)
            promise.reject("SHARE_FAILED", e.message ?: "Unknown error", e)
        }
    }

    private fun doDownload(url: String, filename: String, mimeType: String): WritableMap {
        // Replaces characters not allowed in file names with underscores, e.g. "a/b:c.jpg" becomes
        // "a_b_c.jpg".
        var safeName = filename.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        // Only the MIME prefix matters: "image/png" goes to Pictures/Renmefen, "video/mp4" to
        // Movies/Renmefen, and "application/pdf" falls to Downloads/Renmefen.
        val kind = when {
            mimeType.startsWith("image/") -> "image"
            mimeType.startsWith("video/") -> "video"
            else -> "file"
        }

        val ctx = reactApplicationContext
        val resolver = ctx.contentResolver

        // Target location: content URI plus a readable path
        val resultUri: Pair<Uri, String>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = when (kind) {
                "image" -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                "video" -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                else -> MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            }
            val relPath = when (kind) {
                "image" -> Environment.DIRECTORY_PICTURES + "/" + ALBUM
                "video" -> Environment.DIRECTORY_MOVIES + "/" + ALBUM
                else -> Environment.DIRECTORY_DOWNLOADS + "/" + ALBUM
            }
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, safeName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relPath)
                // A pending row stays hidden from other apps until the copy finishes and the flag
                // is cleared below.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            // The row exists before the request is sent, so each failure path below must delete
            // it.
            val uri = resolver.insert(collection, values)
                ?: throw RuntimeException("MediaStore insert returned null")
            safeName = storedName(uri, safeName)
            // On Q+ the returned path is relative to the volume, e.g. "Pictures/Renmefen/x.jpg".
            // Before Q it is an absolute file path.
            resultUri = Pair(uri, relPath + "/" + safeName)
        } else {
            val dir = when (kind) {
                "image" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                "video" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                else -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            }
            val targetDir = File(dir, ALBUM)
            if (!targetDir.exists()) targetDir.mkdirs()
            val out = File(targetDir, safeName)
            resultUri = Pair(Uri.fromFile(out), out.absolutePath)
        }

        val outUri = resultUri.first
        val outPath = resultUri.second
        var totalBytes = 0L
        // Times are in milliseconds: 15 s to connect and 60 s per read. HttpURLConnection follows
        // redirects only within the same protocol.
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15000
            readTimeout = 60000
            requestMethod = "GET"
            instanceFollowRedirects = true
        }
        try {
            // Reading responseCode sends the request.
            val code = conn.responseCode
            // The RuntimeException thrown here is not caught by the IOException handler, so the
            // pending row is deleted here instead. Before Q no file has been opened yet.
            if (code !in 200..299) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try { resolver.delete(outUri, null, null) } catch (_: Exception) {}
                }
                throw RuntimeException("HTTP $code")
            }
            val stream = conn.inputStream
            // Before Q, FileOutputStream creates the file or truncates one already at that path.
            val os: OutputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.openOutputStream(outUri) ?: throw RuntimeException("Cannot open output stream")
            } else {
                FileOutputStream(File(outPath))
            }
            // Both streams are closed, output last, even if the copy throws.
            os.use {
                stream.use { input ->
                    val buf = ByteArray(8192)
                    var n = input.read(buf)
                    // Copies 8 KiB chunks until read returns -1 at end of stream, counting bytes
                    // for the reported size.
                    while (n > 0) {
                        os.write(buf, 0, n)
                        totalBytes += n
                        n = input.read(buf)
                    }
                }
            }

            // Clearing IS_PENDING publishes the item. Before Q, the scan broadcast is what makes
            // the gallery index the new file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                resolver.update(outUri, done, null, null)
            } else {
                val scan = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = Uri.fromFile(File(outPath))
                }
                ctx.sendBroadcast(scan)
            }

            val map = Arguments.createMap()
            map.putString("uri", outUri.toString())
            map.putString("path", outPath)
            map.putString("filename", safeName)
            // Sizes go out as doubles because bridge maps carry no long type.
            map.putDouble("size", totalBytes.toDouble())
            map.putString("type", kind)
            return map
        } catch (e: IOException) {
            // A connection that fails, times out or drops mid-transfer leaves no pending row
            // behind on Q+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try { resolver.delete(outUri, null, null) } catch (_: Exception) {}
            }
            // Rethrown so runDownloadToGallery rejects with DOWNLOAD_FAILED.
            throw e
        } finally {
            // Disconnect runs on success and on every failure path.
            try { conn.disconnect() } catch (_: Exception) {}
        }
    }

    /**
     * Unlike doDownload, the whole payload is decoded into memory before anything is stored.
     */
    private fun doSaveBase64(b64raw: String, filename: String, mimeType: String): WritableMap {
        var safeName = filename.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val ctx = reactApplicationContext
        val resolver = ctx.contentResolver
        // For "data:image/png;base64,AAAA" the text after the first comma is kept. Plain base64
        // holds no comma and is used whole.
        val payload = if (b64raw.contains(",")) b64raw.substringAfter(",") else b64raw
        // Invalid base64 throws here, before any MediaStore row or file exists, so there is
        // nothing to clean up.
        val bytes = Base64.decode(payload, Base64.DEFAULT)

        // The tests run in a different order from doDownload, but each MIME type maps to the same
        // kind.
        val kind = when {
            mimeType.startsWith("video/") -> "video"
            mimeType.startsWith("image/") -> "image"
            else -> "file"
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = when (kind) {
                "video" -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                "image" -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                else -> MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            }
            val relPath = when (kind) {
                "video" -> Environment.DIRECTORY_MOVIES + "/" + ALBUM
                "image" -> Environment.DIRECTORY_PICTURES + "/" + ALBUM
                else -> Environment.DIRECTORY_DOWNLOADS + "/" + ALBUM
            }
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, safeName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relPath)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val uri = resolver.insert(collection, values)
                ?: throw RuntimeException("MediaStore insert returned null")
            // MediaStore may have renamed the row, so the name returned to JS is read back after
            // insert.
            safeName = storedName(uri, safeName)
            try {
                // The decoded array is written in one call, and use closes the stream.
                resolver.openOutputStream(uri)?.use { os ->
                    os.write(bytes)
                    os.flush()
                }
            } catch (e: Exception) {
                // A failed write leaves no pending row behind.
                try { resolver.delete(uri, null, null) } catch (_: Exception) {}
                throw e
            }
            val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
            resolver.update(uri, done, null, null)
            // This map has no path or type key, unlike doDownload's.
            val map = Arguments.createMap()
            map.putString("uri", uri.toString())
            map.putString("filename", safeName)
            map.putDouble("size", bytes.size.toDouble())
            return map
        } else {
            val dir = when (kind) {
                "video" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                "image" -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                else -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            }
            val targetDir = File(dir, ALBUM)
            if (!targetDir.exists()) targetDir.mkdirs()
            val out = File(targetDir, safeName)
            // A file already holding this name is overwritten here, whereas MediaStore on Q+ picks
            // a new name.
            FileOutputStream(out).use { it.write(bytes) }
            val scan = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { data = Uri.fromFile(out) }
            ctx.sendBroadcast(scan)
            val map = Arguments.createMap()
            map.putString("uri", Uri.fromFile(out).toString())
            map.putString("filename", safeName)
            map.putDouble("size", bytes.size.toDouble())
            return map
        }
    }

    // MediaStore renames a name that the album already holds, e.g. to "x (1).jpg", so the row's
    // own name is read back; [fallback] stands when the row cannot be read.
    private fun storedName(uri: Uri, fallback: String): String =
        reactApplicationContext.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: fallback

    /**
     * The file goes to private cache rather than public storage, so nothing appears in the
     * gallery.
     */
    private fun doShare(url: String, filename: String, mimeType: String): WritableMap {
        val safeName = filename.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val ctx = reactApplicationContext
        // Every share of the same name reuses cache/shared/<name>, replacing the previous
        // download.
        val cacheDir = File(ctx.cacheDir, "shared").apply { if (!exists()) mkdirs() }
        val local = File(cacheDir, safeName)

        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15000
            readTimeout = 60000
            requestMethod = "GET"
            instanceFollowRedirects = true
        }
        try {
            val code = conn.responseCode
            // A non-2xx status throws before the local file is opened, so an earlier file of that
            // name stays intact.
            if (code !in 200..299) throw RuntimeException("HTTP $code")
            local.outputStream().use { os ->
                conn.inputStream.use { input ->
                    val buf = ByteArray(8192)
                    var n = input.read(buf)
                    while (n > 0) {
                        os.write(buf, 0, n)
                        n = input.read(buf)
                    }
                }
            }
        } finally {
            try { conn.disconnect() } catch (_: Exception) {}
        }

        // The authority must match a FileProvider declared with the package name plus
        // ".fileprovider" whose paths cover cache/shared. Otherwise getUriForFile throws
        // IllegalArgumentException.
        val authority = ctx.packageName + ".fileprovider"
        val contentUri = FileProvider.getUriForFile(ctx, authority, local)
        val share = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, contentUri)
            putExtra(Intent.EXTRA_SUBJECT, safeName)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(share, null).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser is started from the pool thread, after the download has fully finished.
        ctx.startActivity(chooser)

        val map = Arguments.createMap()
        map.putString("uri", contentUri.toString())
        map.putString("path", local.absolutePath)
        map.putString("filename", safeName)
        // The size is taken from the file on disk once the copy is complete.
        map.putDouble("size", local.length().toDouble())
        return map
    }
}

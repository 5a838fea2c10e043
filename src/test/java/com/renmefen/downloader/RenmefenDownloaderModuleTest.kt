/*
 * Checks RenmefenDownloaderModule's gallery saving, base64 saving and sharing against a local HTTP
 * server and Robolectric's content resolver shadow. MediaStore inserts are predicted by row id,
 * and output streams registered for those URIs capture what the module writes. Shares are read
 * back from the chooser activity the module starts. Each resolved value is a bridge map whose
 * numbers come back as doubles.
 */
package com.renmefen.downloader

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.facebook.react.bridge.Promise
import com.renmefen.asMap
import com.renmefen.module
import com.renmefen.reactContext
import com.renmefen.reply
import com.renmefen.serve
import com.renmefen.url
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class RenmefenDownloaderModuleTest {
    private val context = reactContext()
    private val downloader = module<RenmefenDownloaderModule>(context)
    private val resolver = shadowOf(context.contentResolver)
    /**
     * Path /missing answers 404 with no body; every other path returns the five bytes of "hello".
     */
    private val server = serve { ex -> if (ex.requestURI.path == "/missing") ex.reply(404, ByteArray(0)) else ex.reply(200, "hello".toByteArray()) }

    @After
    fun tearDown() = server.stop(0)

    /** The next MediaStore row that the module inserts into [collection], and what it writes there. */
    private fun nextRow(collection: Uri, id: Int): Pair<Uri, ByteArrayOutputStream> {
        // The row URI is the collection URI plus the id, so ids follow insertion order within each
        // test.
        val uri = Uri.withAppendedPath(collection, id.toString())
        return uri to ByteArrayOutputStream().also { resolver.registerOutputStream(uri, it) }
    }

    private fun sharedStream(): Uri? {
        // Expects the last started activity to be a chooser and returns the stream URI of the
        // intent wrapped inside it.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
    }

    @Test
    fun downloadToGallerySavesIntoPicturesAndRejectsHttpErrors() {
        val (uri, written) = nextRow(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 1)
        // The name "a/b:c.jpg" becomes a_b_c.jpg, with '/' and ':' each replaced by '_', and an
        // image type lands under Pictures/Renmefen.
        val saved = Promise().also { downloader.downloadToGallery(server.url("a.jpg"), "a/b:c.jpg", "image/jpeg", it) }.await()
        assertEquals(
            mapOf("uri" to uri.toString(), "path" to "Pictures/Renmefen/a_b_c.jpg", "filename" to "a_b_c.jpg", "size" to 5.0, "type" to "image"),
            saved.value.asMap()
        )
        assertEquals("hello", written.toString())
        // After writing, exactly one update sets IS_PENDING to 0.
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))

        val (missing, _) = nextRow(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 2)
        // A PDF goes to the Downloads collection. On HTTP 404, the promise is rejected with
        // DOWNLOAD_FAILED and the inserted row is deleted.
        val failed = Promise().also { downloader.downloadToGallery(server.url("missing"), "x.pdf", "application/pdf", it) }.await()
        assertEquals("DOWNLOAD_FAILED" to "HTTP 404", failed.code to failed.message)
        assertEquals(missing, resolver.deleteStatements.single().uri)
    }

    @Test
    fun saveBase64TakesDataUrlsAndPlainTextAndRejectsBadInput() {
        val (uri, written) = nextRow(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 1)
        // The data URL prefix is dropped before decoding, and the five decoded bytes give size
        // 5.0.
        val fromDataUrl = Promise().also { downloader.saveBase64ToGallery("data:image/png;base64,aGVsbG8=", "p.png", "image/png", it) }.await()
        assertEquals(mapOf("uri" to uri.toString(), "filename" to "p.png", "size" to 5.0), fromDataUrl.value.asMap())
        assertEquals("hello", written.toString())
        // Plain base64 works as well: four characters give three bytes, and a video type goes to
        // the video collection as its row 2.
        val plain = Promise().also { downloader.saveBase64ToGallery("AAAA", "v.mp4", "video/mp4", it) }.await()
        assertEquals("content://media/external_primary/video/media/2" to 3.0, plain.value.asMap().let { it["uri"] to it["size"] })
        // A single base64 character cannot form a byte, so decoding fails and the promise is
        // rejected with SAVE_FAILED.
        val bad = Promise().also { downloader.saveBase64ToGallery("data:image/png;base64,A", "b.png", "image/png", it) }.await()
        assertEquals("SAVE_FAILED", bad.code)
    }

    @Test
    fun shareFileDownloadsToCacheAndOpensChooser() {
        // '?' in the name becomes '_'. The file is written to the shared folder of the cache
        // directory and exposed through the app's file provider.
        val shared = Promise().also { downloader.shareFile(server.url("doc"), "r?1.pdf", "application/pdf", it) }.await()
        val expected = "content://com.renmefen.fileprovider/shared/r_1.pdf"
        assertEquals(
            mapOf("uri" to expected, "path" to context.cacheDir.absolutePath + "/shared/r_1.pdf", "filename" to "r_1.pdf", "size" to 5.0),
            shared.value.asMap()
        )
        val stream = sharedStream()!!
        assertEquals(expected, stream.toString())
        // Reading the shared URI yields the downloaded bytes.
        assertEquals("hello", context.contentResolver.openInputStream(stream)!!.use { String(it.readBytes()) })

        // An HTTP error here rejects with SHARE_FAILED and puts the status in the message.
        val failed = Promise().also { downloader.shareFile(server.url("missing"), "x.pdf", "application/pdf", it) }.await()
        assertEquals("SHARE_FAILED" to "HTTP 404", failed.code to failed.message)
    }

    @Test
    fun shareUriOpensChooser() {
        // shareUri downloads nothing: it resolves true and shares the given URI unchanged.
        val promise = Promise().also { downloader.shareUri("content://media/external/images/media/3", "image/jpeg", it) }.await()
        assertEquals(true, promise.value)
        assertEquals("content://media/external/images/media/3", sharedStream().toString())
    }
}

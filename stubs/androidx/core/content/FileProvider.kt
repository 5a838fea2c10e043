// Stand-in for AndroidX's FileProvider: maps a file under a root that the provider's paths XML
// (manifest meta-data android.support.FILE_PROVIDER_PATHS) declares to a content:// URI, and opens
// such a URI's file read-only.
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import org.xmlpull.v1.XmlPullParser
import java.io.File

open class FileProvider : ContentProvider() {
    override fun onCreate(): Boolean = true
    /**
     * Gives null here, while the library returns a cursor with the file's display name and size.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    /**
     * Gives null here, while the library gives the MIME type that matches the file's extension.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("No external inserts")
    /**
     * Throws here, while the library deletes the file and returns 1, or 0 if the delete fails.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException("No external deletes")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException("No external updates")

    /**
     * Ignores mode and always opens read-only, while the library opens in the mode asked for and
     * throws SecurityException, not IllegalArgumentException, for a path outside its root.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The first segment names the root, the rest is the path below it.
        val root = roots(context!!, uri.authority!!)[uri.pathSegments.firstOrNull()]
        val file = root?.let { File(it, uri.pathSegments.drop(1).joinToString("/")).canonicalFile }
            ?.takeIf { it.path.startsWith("$root/") }
            ?: throw IllegalArgumentException("Failed to find configured root for $uri")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    companion object {
        /** The roots that the provider's paths XML declares: each name with its canonical path. */
        private fun roots(context: Context, authority: String): Map<String, String> {
            val pm = context.packageManager
            val info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                ?: throw IllegalArgumentException("Couldn't find meta-data for provider with authority $authority")
            val parser = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")
                ?: throw IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data")
            val roots = LinkedHashMap<String, String>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                val base = when (parser.name) {
                    "root-path" -> File("/")
                    "files-path" -> context.filesDir
                    "cache-path" -> context.cacheDir
                    "external-path" -> Environment.getExternalStorageDirectory()
                    "external-files-path" -> context.getExternalFilesDir(null)
                    "external-cache-path" -> context.externalCacheDir
                    else -> null
                } ?: continue
                val name = parser.getAttributeValue(null, "name") ?: continue
                roots[name] = File(base, parser.getAttributeValue(null, "path") ?: "").canonicalPath
            }
            return roots
        }

        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalPath
            // The deepest root that holds the file wins.
            val (name, root) = roots(context, authority).entries
                .filter { path == it.value || path.startsWith("${it.value}/") }
                .maxByOrNull { it.value.length }
                ?: throw IllegalArgumentException("Failed to find configured root that contains $path")
            val relative = path.substring(root.length).trimStart('/')
            return Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(name) + "/" + Uri.encode(relative, "/")).build()
        }
    }
}

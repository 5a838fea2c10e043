/*
 * Holds one cached file's bytes and whether it is pinned.
 */
package cache

import android.net.Uri
import java.net.URL

/** One cached file: [data] is what was loaded last; a [pinned] entry is kept. */
class CacheEntry {
    @JvmField var loadPending = false
    @JvmField var pinned = false
    @JvmField var data: ByteArray? = null

    fun setPinned(pinned: Boolean) {
        this.pinned = pinned
    }

    /** Reads what [uri] names (a file:, http: or https: URI) into [data]; a null uri clears it. */
    fun load(uri: Uri?) {
        // Blocks until the whole stream is read. If opening or reading throws, data keeps its old
        // value, because the assignment never happens.
        data = uri?.let { URL(it.toString()).readBytes() }
    }
}

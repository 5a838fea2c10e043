package cache

import android.net.Uri
import java.io.File

/** One cached file: [data] is what was loaded last; a [pinned] entry is kept. */
class CacheEntry {
    @JvmField var loadPending = false
    @JvmField var pinned = false
    @JvmField var data: ByteArray? = null

    fun setPinned(pinned: Boolean) {
        this.pinned = pinned
    }

    /** Reads the file that [uri] names into [data]; a null uri clears it. */
    fun load(uri: Uri?) {
        data = uri?.path?.let { File(it).readBytes() }
    }
}

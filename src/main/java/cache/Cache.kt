/*
 * Maps URIs to their cache entries.
 */
package cache

import android.net.Uri

/** Cache entries by URI. */
class Cache {
    /**
     * Keys match by Uri equality, which compares string forms, so two spellings of one resource
     * are separate entries.
     */
    @JvmField val entries = HashMap<Uri, CacheEntry>()
}

// Stand-in for MapLibre's offline region: its file source, download state and native release.
package org.maplibre.android.offline

import org.maplibre.android.storage.FileSource

class OfflineRegion(@JvmField val fileSource: FileSource) {
    @JvmField var state = 0
    @JvmField var released = false

    /** Sets the download state: 0 inactive, 1 active. */
    fun setDownloadState(state: Int) { this.state = state }

    /** Releases the native peer. */
    public fun finalize() { released = true }

    interface OfflineRegionObserver {
        fun onStatusChanged(status: OfflineRegionStatus)
        fun onError(error: OfflineRegionError)
    }
}

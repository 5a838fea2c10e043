// Stand-in for MapLibre's file source: counts the regions and maps that keep it active.
package org.maplibre.android.storage

class FileSource {
    @JvmField var activeCount = 0

    /**
     * Only counts, unlike MapLibre, which also toggles its native source.
     */
    fun activate() { activeCount++ }
    fun deactivate() { activeCount-- }
}

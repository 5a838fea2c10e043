// Stand-in for MapLibre's offline region error: why a region's download failed.
package org.maplibre.android.offline

class OfflineRegionError(@JvmField val reason: String, @JvmField val message: String)

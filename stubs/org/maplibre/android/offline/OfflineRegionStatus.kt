// Stand-in for MapLibre's offline region status: how much of a region is downloaded.
package org.maplibre.android.offline

class OfflineRegionStatus(@JvmField val downloadState: Int, @JvmField val completedResourceCount: Long, @JvmField val requiredResourceCount: Long)

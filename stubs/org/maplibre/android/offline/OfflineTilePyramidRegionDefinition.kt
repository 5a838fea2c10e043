// Stand-in for MapLibre's offline region defined by bounds: style, north/east/south/west bounds
// and zoom range.
package org.maplibre.android.offline

import android.os.Parcel

class OfflineTilePyramidRegionDefinition(parcel: Parcel) {
    @JvmField val styleURL: String? = parcel.readString()
    @JvmField val latNorth: Double = parcel.readDouble()
    @JvmField val lonEast: Double = parcel.readDouble()
    @JvmField val latSouth: Double = parcel.readDouble()
    @JvmField val lonWest: Double = parcel.readDouble()
    @JvmField val minZoom: Double = parcel.readDouble()
    @JvmField val maxZoom: Double = parcel.readDouble()
}

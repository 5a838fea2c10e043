// Stand-in for MapLibre's offline region defined by a geometry: style, GeoJSON geometry and zoom range.
package org.maplibre.android.offline

import android.os.Parcel

class OfflineGeometryRegionDefinition(parcel: Parcel) {
    @JvmField val styleURL: String? = parcel.readString()
    @JvmField val geometry: String? = parcel.readString()
    @JvmField val minZoom: Double = parcel.readDouble()
    @JvmField val maxZoom: Double = parcel.readDouble()
}

// Stand-in for MapLibre's default style: its URL, name and version.
package org.maplibre.android.util

import android.os.Parcel

class DefaultStyle(parcel: Parcel) {
    @JvmField val url: String? = parcel.readString()
    @JvmField val name: String? = parcel.readString()
    @JvmField val version: Int = parcel.readInt()
}

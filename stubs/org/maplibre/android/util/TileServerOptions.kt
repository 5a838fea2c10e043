// Stand-in for MapLibre's tile-server options: base URL, URI scheme alias and whether an API key
// is required.
package org.maplibre.android.util

import android.os.Parcel

class TileServerOptions(parcel: Parcel) {
    @JvmField val baseURL: String? = parcel.readString()
    @JvmField val uriSchemeAlias: String? = parcel.readString()
    @JvmField val apiKeyRequired: Boolean = parcel.readBoolean()
}

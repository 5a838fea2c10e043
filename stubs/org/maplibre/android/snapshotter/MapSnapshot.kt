// Stand-in for MapLibre's map snapshot: the image and what must be drawn on it.
package org.maplibre.android.snapshotter

import android.graphics.Bitmap

class MapSnapshot(
    @JvmField val bitmap: Bitmap,
    @JvmField val attributions: Array<String>,
    @JvmField val isShowLogo: Boolean,
    @JvmField val isShowAttribution: Boolean
)

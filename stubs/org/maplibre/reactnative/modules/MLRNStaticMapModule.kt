// Stand-in for MapLibre React Native's static map module: its context and its running snapshotters by key.
package org.maplibre.reactnative.modules

import com.facebook.react.bridge.ReactApplicationContext
import org.maplibre.android.snapshotter.MapSnapshotter

class MLRNStaticMapModule(@JvmField val reactContext: ReactApplicationContext) {
    @JvmField val snapshotterMap: MutableMap<String, MapSnapshotter> = HashMap()

    companion object {
        /** A snapshot failed: the snapshotter under [key] is dropped and its request's promise rejected. */
        @JvmStatic
        fun a(module: MLRNStaticMapModule, key: String, error: String?) {
            module.snapshotterMap.remove(key)?.callback?.promise?.reject("MLRNStaticMapModule", error)
        }
    }
}

package tasks

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import org.maplibre.reactnative.modules.MLRNStaticMapModule

/** A pending static-map snapshot: the JS promise, its module, the options and the snapshotter's key. */
class SnapshotRequest(
    @JvmField val promise: Promise,
    @JvmField val module: MLRNStaticMapModule,
    @JvmField val options: ReadableMap,
    @JvmField val key: String
)

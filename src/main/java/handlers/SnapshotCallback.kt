package handlers

import org.maplibre.reactnative.modules.MLRNStaticMapModule

/** Where a snapshot's error goes: the module and the snapshotter's key in it. */
class SnapshotCallback(@JvmField val module: MLRNStaticMapModule, @JvmField val key: String)

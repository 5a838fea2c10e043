// Stand-in for React Native's bridge: the context that modules run in. Events sent through its
// RCTDeviceEventEmitter are what the JS side receives, kept in [events] for the host to read.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CopyOnWriteArrayList

open class ReactContext(base: Context) : ContextWrapper(base) {
    @JvmField val events: MutableList<Pair<String, Any?>> = CopyOnWriteArrayList()

    private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            events.add(eventName to data)
        }
    }

    /**
     * Only RCTDeviceEventEmitter works here, and its events are recorded; any other interface
     * throws ClassCastException, unlike React Native.
     */
    fun <T> getJSModule(moduleInterface: Class<T>): T = moduleInterface.cast(emitter)
}

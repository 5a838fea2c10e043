// Stand-in for React Native's bridge: a native module, known to JS by its name. The host calls
// invalidate() when the React context is reloaded or destroyed.
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String

    fun invalidate()
}

// Stand-in for React Native's bridge: a native module, known to JS by its name.
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
}

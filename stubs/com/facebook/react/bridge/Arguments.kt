// Stand-in for React Native's bridge: makes the maps that go to JS.
package com.facebook.react.bridge

object Arguments {
    /**
     * Gives a JavaOnlyMap, while React Native gives a WritableNativeMap.
     */
    @JvmStatic fun createMap(): WritableMap = JavaOnlyMap()
}

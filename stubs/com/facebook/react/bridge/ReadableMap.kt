// Stand-in for React Native's bridge: a map that JS hands to native code.
package com.facebook.react.bridge

interface ReadableMap {
    fun getString(name: String): String?
    fun toHashMap(): HashMap<String, Any?>
}

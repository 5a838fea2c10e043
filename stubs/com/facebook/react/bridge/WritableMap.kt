// Stand-in for React Native's bridge: a map that native code fills for JS, backed by a HashMap.
package com.facebook.react.bridge

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)
    fun putDouble(key: String, value: Double)
    fun putInt(key: String, value: Int)
    fun putBoolean(key: String, value: Boolean)
}

class JavaOnlyMap : WritableMap {
    private val values = HashMap<String, Any?>()

    override fun getString(name: String): String? = values[name] as String?
    override fun toHashMap(): HashMap<String, Any?> = HashMap(values)
    override fun putString(key: String, value: String?) { values[key] = value }
    override fun putDouble(key: String, value: Double) { values[key] = value }
    /**
     * Keeps the Int as an Int, while React Native's JavaOnlyMap stores it as a Double.
     */
    override fun putInt(key: String, value: Int) { values[key] = value }
    override fun putBoolean(key: String, value: Boolean) { values[key] = value }
    override fun toString(): String = values.toString()
}

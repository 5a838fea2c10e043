// Stand-in for Material's time model: hour, minute, selected field and clock format.
package com.google.android.material.timepicker

class TimeModel(@JvmField val hour: Int, @JvmField val minute: Int, @JvmField val selection: Int, @JvmField val format: Int)

// Stand-in for Material's forward-pointing date validator: days from this point (ms) on.
package com.google.android.material.datepicker

class f_2(@JvmField val point: Long)

// Stand-in for Material's forward-pointing date validator: days from this point (ms) on.
package com.google.android.material.datepicker

/**
 * Material's validator implements DateValidator and is Parcelable, while this one only holds the
 * point.
 */
class DateValidatorPointForward(@JvmField val point: Long)

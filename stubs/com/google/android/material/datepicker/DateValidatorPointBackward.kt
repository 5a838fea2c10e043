// Stand-in for Material's backward-pointing date validator: days up to this point (ms).
package com.google.android.material.datepicker

/**
 * Material's validator implements DateValidator and is Parcelable, while this one only holds the
 * point.
 */
class DateValidatorPointBackward(@JvmField val point: Long)

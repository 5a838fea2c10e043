// Stand-in for Material's calendar constraints: first and last month, validator, month to open at
// and first day of the week.
package com.google.android.material.datepicker

import android.os.Parcel
import android.os.Parcelable

/**
 * Material's class is Parcelable, and there DateValidator is an interface with isValid, not a
 * class holding a point.
 */
class CalendarConstraints(
    @JvmField val start: Month?,
    @JvmField val end: Month?,
    @JvmField val validator: DateValidator?,
    @JvmField val openAt: Month?,
    @JvmField val firstDayOfWeek: Int,
) {
    /** A date validator: the point in time (ms) that it checks days against. */
    class DateValidator(@JvmField val point: Long) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(point)

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<DateValidator> {
                override fun createFromParcel(parcel: Parcel) = DateValidator(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<DateValidator>(size)
            }
        }
    }
}

// Stand-in for Material's calendar month: a year and a zero-based month.
package com.google.android.material.datepicker

import android.os.Parcel
import android.os.Parcelable

class t_2(@JvmField val year: Int, @JvmField val month: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(year)
        dest.writeInt(month)
    }

    companion object {
        @JvmStatic fun c(year: Int, month: Int) = t_2(year, month)

        @JvmField val CREATOR = object : Parcelable.Creator<t_2> {
            override fun createFromParcel(parcel: Parcel) = c(parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<t_2>(size)
        }
    }
}

// Stand-in for Material's calendar month: a year and a zero-based month.
package com.google.android.material.datepicker

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

class Month(@JvmField val year: Int, @JvmField val month: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(year)
        dest.writeInt(month)
    }

    companion object {
        /**
         * Only stores both ints; Material's create builds a UTC calendar from them.
         */
        @JvmStatic fun create(year: Int, month: Int) = Month(year, month)

        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR = SwitchParcelCreator(16) as Parcelable.Creator<Month>
    }
}

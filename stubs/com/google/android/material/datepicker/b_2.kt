// Stand-in for Material's date validator: the point in time (ms) that it checks days against.
package com.google.android.material.datepicker

import android.os.Parcel
import android.os.Parcelable

class b_2(@JvmField val point: Long) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(point)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<b_2> {
            override fun createFromParcel(parcel: Parcel) = b_2(parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<b_2>(size)
        }
    }
}

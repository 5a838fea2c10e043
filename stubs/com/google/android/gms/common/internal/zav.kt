// Stand-in for Play services' account-resolve response: whether to save the default account and
// whether it came from cross-client auth.
package com.google.android.gms.common.internal

import android.os.Parcel
import android.os.Parcelable

class zav(@JvmField val saveDefaultAccount: Boolean, @JvmField val fromCrossClientAuth: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBoolean(saveDefaultAccount)
        dest.writeBoolean(fromCrossClientAuth)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<zav> {
            override fun createFromParcel(parcel: Parcel) = zav(parcel.readBoolean(), parcel.readBoolean())
            override fun newArray(size: Int) = arrayOfNulls<zav>(size)
        }
    }
}

// Stand-in for Play services' account-resolve request: the account name and the session id.
package com.google.android.gms.common.internal

import android.os.Parcel
import android.os.Parcelable

class zat(@JvmField val accountName: String?, @JvmField val sessionId: Int) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes plain values; Play services' request writes a version code, an Account and a sign-in
     * account as a SafeParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountName)
        dest.writeInt(sessionId)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<zat> {
            override fun createFromParcel(parcel: Parcel) = zat(parcel.readString(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<zat>(size)
        }
    }
}

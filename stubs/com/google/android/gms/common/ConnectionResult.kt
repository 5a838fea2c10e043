// Stand-in for Play services' connection result: a status code and its message.
package com.google.android.gms.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Writes two plain fields, while the Play services class writes a safe parcel that also holds a
 * pending intent.
 */
class ConnectionResult(@JvmField val statusCode: Int, @JvmField val message: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
        dest.writeString(message)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ConnectionResult> {
            override fun createFromParcel(parcel: Parcel) = ConnectionResult(parcel.readInt(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<ConnectionResult>(size)
        }
    }
}

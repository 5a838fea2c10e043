// Stand-in for AndroidX Fragment's back-stack record state: its ops, name and index.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable

class b_2(parcel: Parcel) : Parcelable {
    @JvmField val ops: IntArray? = parcel.createIntArray()
    @JvmField val name: String? = parcel.readString()
    @JvmField val index: Int = parcel.readInt()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeIntArray(ops)
        dest.writeString(name)
        dest.writeInt(index)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<b_2> {
            override fun createFromParcel(parcel: Parcel) = b_2(parcel)
            override fun newArray(size: Int) = arrayOfNulls<b_2>(size)
        }
    }
}

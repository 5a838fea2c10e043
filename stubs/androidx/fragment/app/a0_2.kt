// Stand-in for AndroidX Fragment's launched-fragment info: the fragment's id and request code.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable

class a0_2 : Parcelable {
    @JvmField var a: String? = null
    @JvmField var b: Int = 0

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(a)
        dest.writeInt(b)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<a0_2> {
            override fun createFromParcel(parcel: Parcel) = a0_2().also {
                it.a = parcel.readString()
                it.b = parcel.readInt()
            }
            override fun newArray(size: Int) = arrayOfNulls<a0_2>(size)
        }
    }
}

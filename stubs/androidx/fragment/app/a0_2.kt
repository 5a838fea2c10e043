// Stand-in for AndroidX Fragment's launched-fragment info: the fragment's id and request code.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

class a0_2 : Parcelable {
    @JvmField var a: String? = null
    @JvmField var b: Int = 0

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(a)
        dest.writeInt(b)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR = SwitchParcelCreator(9) as Parcelable.Creator<a0_2>
    }
}

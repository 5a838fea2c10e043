// Stand-in for AndroidX Fragment's fragment manager: only its launched-fragment info, the fragment's
// id and request code.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

class FragmentManager {
    class LaunchedFragmentInfo : Parcelable {
        @JvmField var mWho: String? = null
        @JvmField var mRequestCode: Int = 0

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(mWho)
            dest.writeInt(mRequestCode)
        }

        companion object {
            @Suppress("UNCHECKED_CAST")
            @JvmField val CREATOR = SwitchParcelCreator(9) as Parcelable.Creator<LaunchedFragmentInfo>
        }
    }
}

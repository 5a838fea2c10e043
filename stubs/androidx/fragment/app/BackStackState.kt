// Stand-in for AndroidX Fragment's saved back stack: its fragments' ids and its records.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

class BackStackState(parcel: Parcel) : Parcelable {
    @JvmField val fragments: ArrayList<String>? = parcel.createStringArrayList()
    @JvmField val transactions: ArrayList<BackStackRecordState>? = parcel.createTypedArrayList(BackStackRecordState.CREATOR)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(fragments)
        dest.writeTypedList(transactions)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR = SwitchParcelCreator(8) as Parcelable.Creator<BackStackState>
    }
}

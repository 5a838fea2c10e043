// Stand-in for AndroidX Fragment's back-stack record state: its ops, name and index.
package androidx.fragment.app

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

class BackStackRecordState(parcel: Parcel) : Parcelable {
    /**
     * Only ops, name and index are parcelled here, while the library's record also carries
     * fragment ids, lifecycle states, transition and breadcrumbs.
     */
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
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR = SwitchParcelCreator(7) as Parcelable.Creator<BackStackRecordState>
    }
}

/*
 * Parcels one Int; its CREATOR is the SwitchParcelCreator for type number -1.
 */
package app.holder

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

/** A single Int, the layout of every type number SwitchParcelCreator does not name. */
class IntHolder : Parcelable {
    @JvmField var value: Int = 0

    override fun describeContents() = 0

    /**
     * Writes just the value, four bytes, or 0 if it was never set.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(value)

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(-1)
    }
}

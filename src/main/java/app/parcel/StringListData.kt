/*
 * Writes a string list and a title as one safe-parcel object, and names type number 0 for its
 * CREATOR.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

/** A title with a list of strings, in the safe-parcel layout: field 1 the list, field 2 the title. */
class StringListData(@JvmField val title: String?, @JvmField val values: List<String>?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val start = SafeParcelWriter.beginObjectHeader(dest)
        // Field numbers follow these writes, not the constructor order: the list is field 1 and
        // the title is field 2. Swapping the constructor arguments does not change the layout.
        SafeParcelWriter.writeStringList(dest, 1, values)
        SafeParcelWriter.writeString(dest, 2, title)
        SafeParcelWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(0)
    }
}

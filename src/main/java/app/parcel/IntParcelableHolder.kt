/*
 * Writes a version and a zat as fields 1 and 2 of one safe-parcel object; the matching CREATOR is
 * the one for type number 1.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.common.internal.zat

/** A version with an account request, in the safe-parcel layout: field 1 the version, field 2 the request. */
class IntParcelableHolder(@JvmField val version: Int, @JvmField val request: zat?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // finishObjectHeader needs this start position, so both field writes must sit between
        // these two calls.
        val start = SafeParcelWriter.beginObjectHeader(dest)
        SafeParcelWriter.writeInt(dest, 1, version)
        // The request receives the caller's flags unchanged.
        SafeParcelWriter.writeParcelable(dest, 2, request, flags)
        SafeParcelWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(1)
    }
}

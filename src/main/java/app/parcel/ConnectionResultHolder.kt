/*
 * Writes a version, a ConnectionResult and a zav as fields 1, 2 and 3 of one safe-parcel object;
 * the CREATOR for type number 2 rebuilds it.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.common.internal.zav

/**
 * A version, a connection result and an optional account response, in the safe-parcel layout:
 * fields 1, 2 and 3.
 */
class ConnectionResultHolder(
    @JvmField val version: Int,
    @JvmField val result: ConnectionResult?,
    @JvmField val response: zav?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The fields are written between beginObjectHeader and finishObjectHeader, which completes
        // the header from the start position returned here.
        val start = SafeParcelWriter.beginObjectHeader(dest)
        SafeParcelWriter.writeInt(dest, 1, version)
        // Both nested parcelables get the caller's flags unchanged, so a return-value write is
        // passed on to them.
        SafeParcelWriter.writeParcelable(dest, 2, result, flags)
        SafeParcelWriter.writeParcelable(dest, 3, response, flags)
        SafeParcelWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(2)
    }
}

/*
 * Writes a nullable Bundle into a parcel as field 2 of a safe-parcel object; the CREATOR for type
 * number 25 rebuilds it on the reading side.
 */
package app.bundle

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

/** A bundle, in the safe-parcel layout as field 2. */
class BundleHolder(@JvmField val bundle: Bundle?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The start position returned here goes to finishObjectHeader, which completes the header,
        // so every field must be written between the two calls.
        val start = SafeParcelWriter.beginObjectHeader(dest)
        SafeParcelWriter.writeBundle(dest, 2, bundle)
        SafeParcelWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(25)
    }
}

/*
 * Parcels an activity result as its code, then a presence flag, then the Intent; its CREATOR is
 * the one for type number 20.
 */
package app.result

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

/** An activity result: its code and its optional data. */
class IntentHolder(@JvmField val intent: Intent?, @JvmField val resultCode: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The code goes first, so a reader can take it before knowing whether any data follows.
        dest.writeInt(resultCode)
        // A 1 marks that the Intent follows, a 0 that there is none.
        dest.writeInt(if (intent == null) 0 else 1)
        // The Intent writes its fields inline with no class name, so the reader has to construct
        // the Intent itself.
        intent?.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(20)
    }
}

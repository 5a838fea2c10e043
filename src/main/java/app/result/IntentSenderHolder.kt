/*
 * Parcels an IntentSender request in four fixed steps: the sender, the fill-in Intent, the flags
 * mask and the flags values. Its CREATOR is the one for type number 21.
 */
package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

/** A request to start an IntentSender: the sender, its fill-in Intent, and flags mask and values. */
class IntentSenderHolder(
    @JvmField val intentSender: IntentSender,
    @JvmField val fillInIntent: Intent?,
    @JvmField val flagsMask: Int,
    @JvmField val flagsValues: Int,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable records each object's class name before its contents. A null fill-in
        // Intent is written as a null marker, which reads back as null.
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        // A reader has to take the four values in this same order.
        dest.writeInt(flagsValues)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(21)
    }
}

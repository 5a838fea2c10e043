/*
 * Carries a RemoteCallback through a parcel as a bare binder; its CREATOR is the one for type
 * number 19.
 */
package app.remote

import android.os.Parcel
import android.os.Parcelable
import app.parcel.SwitchParcelCreator

/** Carries a [RemoteCallback] across a parcel as its binder. */
class CallbackHolder : Parcelable {
    @JvmField var callback: RemoteCallback? = null

    override fun describeContents() = 0

    /**
     * A null callback, or one whose asBinder returns null, writes a null binder.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStrongBinder(callback?.asBinder())

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(19)
    }
}

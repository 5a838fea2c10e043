/*
 * Saves a view's state with one optional Int appended after the parent's saved state.
 */
package app.saved

import android.os.Parcel
import android.os.Parcelable
import android.view.AbsSavedState
import app.parcel.SwitchParcelCreator

/** A saved view state carrying an optional Int after its parent's state. */
class ValueParcel : AbsSavedState {
    @JvmField var value: Int? = null

    /**
     * Used when saving: it wraps the state the parent view produced.
     */
    constructor(superState: Parcelable) : super(superState)
    /**
     * Used when restoring: AbsSavedState first reads the parent's state from source.
     */
    constructor(source: Parcel) : super(source)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // writeValue tags the value's type, so both null and an Int read back as written.
        dest.writeValue(value)
    }

    companion object {
        @JvmField val CREATOR = SwitchParcelCreator(26)
    }
}

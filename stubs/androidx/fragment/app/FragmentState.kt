// Stand-in for AndroidX Fragment's saved fragment state: class, id, container, tag and arguments.
package androidx.fragment.app

import android.os.Bundle
import android.os.Parcel

class FragmentState(parcel: Parcel) {
    /**
     * These five are read back to back, while the library's parcel has more fields, some between
     * them, such as the fragment id.
     */
    @JvmField val className: String? = parcel.readString()
    @JvmField val who: String? = parcel.readString()
    @JvmField val containerId: Int = parcel.readInt()
    @JvmField val tag: String? = parcel.readString()
    @JvmField val arguments: Bundle? = parcel.readBundle(FragmentState::class.java.classLoader)
}

/*
 * Holds the inputs for placing a logo and attribution text on a snapshot, and computes where the
 * text's top-left corner goes.
 */
package attribution

import android.graphics.Bitmap
import android.graphics.PointF
import android.widget.TextView

/** What a snapshot's logo and attribution are placed from: the snapshot, both logos, both texts and the margin. */
class AttributionLayout {
    /**
     * lateinit fields throw if they are read before being set, so all five must be assigned before
     * placement.
     */
    lateinit var snapshot: Bitmap
    lateinit var logo: Bitmap
    lateinit var smallLogo: Bitmap
    lateinit var fullText: TextView
    lateinit var shortText: TextView
    @JvmField var margin = 0f
    @JvmField var useShortText = false

    /**
     * For a 512×256 snapshot, a text measured at 100×20 and a margin of 8, textPosition gives
     * (404, 228). The text must be measured first, since an unmeasured view reports 0 by 0.
     */
    companion object {
        /** Where [text] goes: bottom right of [snapshot], [margin] inside its edges. */
        @JvmStatic
        fun textPosition(snapshot: Bitmap, text: TextView, margin: Float): PointF =
            PointF(snapshot.width - text.measuredWidth - margin, snapshot.height - text.measuredHeight - margin)
    }
}

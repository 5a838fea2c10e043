package attribution

import android.graphics.Bitmap
import android.graphics.PointF

/** A placement that fits: the logo to draw (if any), where the text goes (if anywhere), and which text. */
class AttributionMeasure(@JvmField val logo: Bitmap?, @JvmField val anchor: PointF?, @JvmField val isShortText: Boolean)

/*
 * Builds a dialog that stacks a status dot, a status label and a tooltip vertically.
 */
package indicator

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** The tracing popup: a dialog with a status dot, a status label and a tooltip. */
class IndicatorPopup(@JvmField val context: Context) {
    /**
     * A blank GradientDrawable, so the dot's color and shape can be set later through it.
     */
    @JvmField val statusIndicator = View(context).apply { background = GradientDrawable() }
    @JvmField val statusLabel = TextView(context)
    @JvmField val tooltipLabel = TextView(context)
    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // The dot is 24 by 24 pixels, not dp.
        addView(statusIndicator, 24, 24)
        addView(statusLabel)
        addView(tooltipLabel)
    }
    /**
     * The dialog is created here but not shown.
     */
    @JvmField val dialog = Dialog(context).apply { setContentView(content) }

    /** A tap on the popup runs [callback]. */
    fun bind(callback: View.OnClickListener?) = content.setOnClickListener(callback)
}

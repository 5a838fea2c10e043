/*
 * An ImageView that shows one drawable as its icon.
 */
package icons

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/** A view that shows one icon. */
class IconView(context: Context) : ImageView(context) {
    /**
     * Replaces any icon shown before.
     */
    fun setIcon(icon: Drawable) = setImageDrawable(icon)
}

/*
 * Keeps the typeface delivered to onTypefaceRetrieved, which may be null.
 */
package fonts

import android.graphics.Typeface

/** Loads a typeface; [typeface] is the one retrieved. */
class TypefaceLoader {
    @JvmField var typeface: Typeface? = null

    fun onTypefaceRetrieved(typeface: Typeface?) {
        this.typeface = typeface
    }
}

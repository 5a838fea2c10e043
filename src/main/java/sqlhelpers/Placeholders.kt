/*
 * Builds SQL parameter markers: count 3 gives ?,?,? and zero or a negative count appends nothing.
 */
package sqlhelpers

object Placeholders {
    /** Appends [count] comma-separated "?" to [sb]. */
    @JvmStatic
    fun append(count: Int, sb: StringBuilder) {
        for (i in 0 until count) {
            if (i > 0) sb.append(',')
            sb.append('?')
        }
    }
}

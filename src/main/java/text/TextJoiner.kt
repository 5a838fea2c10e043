/*
 * For example, the parts a and b join to "a, b"; a single part comes back alone.
 */
package text

object TextJoiner {
    /** Joins [parts] with ", ". */
    @JvmStatic
    fun join(parts: Array<String>): String = parts.joinToString(", ")
}

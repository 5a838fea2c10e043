/*
 * Provides a state check that throws an IllegalStateException, with no message, when its condition
 * is false.
 */
package mediautil

object Checks {
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}

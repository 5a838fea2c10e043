/*
 * Declares the two ways a task reports back: a result or an exception.
 */
package callbacks

/** Receives the outcome of a task: its result or the exception it failed with. */
interface TaskCompletion {
    fun setResult(result: Any?)
    fun setException(e: Exception)
}

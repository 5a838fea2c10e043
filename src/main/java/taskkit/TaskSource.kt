/*
 * Each setter records one outcome and marks the task complete under the task's lock, then runs the
 * waiting continuations outside that lock.
 */
package taskkit

/** Completes [task]. */
class TaskSource {
    @JvmField val task = Task()

    fun setResult(result: Any?) = finish { task.result = result }
    fun setError(error: Exception) = finish { task.error = error }
    fun setCancelled() = finish { task.cancelled = true }

    private fun finish(outcome: () -> Unit) {
        val waiting: List<TaskContinuation>
        synchronized(task.lock) {
            outcome()
            task.complete = true
            // The list is snapshotted and cleared inside the lock, so each continuation runs only
            // once.
            waiting = ArrayList(task.continuations)
            task.continuations.clear()
        }
        waiting.forEach { it.onComplete(task) }
    }
}

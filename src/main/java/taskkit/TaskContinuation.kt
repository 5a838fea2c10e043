/*
 * Forwards a finished task's outcome to another source; cancellation wins over an error, and an
 * error wins over a result.
 */
package taskkit

/** Runs when a task completes; of kind 0 (the only one) it hands the task's outcome on to [source]. */
class TaskContinuation(private val source: TaskSource, @JvmField val kind: Int) {
    fun onComplete(task: Task) {
        when {
            task.cancelled -> source.setCancelled()
            task.error != null -> source.setError(task.error!!)
            else -> source.setResult(task.result)
        }
    }
}

/*
 * Holds only state; TaskSource sets the outcome and complete under lock and drains the
 * continuations.
 */
package taskkit

/** A task that completes once with a result, an error or cancellation; queued continuations then run. */
class Task {
    @JvmField val lock = Any()
    @JvmField var complete = false
    @JvmField var cancelled = false
    @JvmField var result: Any? = null
    @JvmField var error: Exception? = null
    @JvmField val continuations = ArrayList<TaskContinuation>()
}

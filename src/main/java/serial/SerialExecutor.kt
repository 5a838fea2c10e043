/*
 * Queues wrapped tasks and hands them to the executor one by one; both methods lock on this
 * instance.
 */
package serial

import app.runner.TaskRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs queued tasks one at a time, in order, on [executor]. */
class SerialExecutor(@JvmField val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.offer(TaskRunnable(this, 7, command))
        // Starts work only when idle; otherwise the new task waits until scheduleNext is called
        // again.
        if (active == null) scheduleNext()
    }

    /** Hands the next queued task, if any, to the executor. */
    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}

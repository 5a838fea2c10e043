/*
 * Pairs a worker's foreground step with the future that this step completes.
 */
package foreground

import futures.ResultFuture
import settable.SettableResult

/** A worker's foreground step: [future] is the step's own future; the worker supplies the foreground info. */
class ForegroundTask(@JvmField val future: SettableResult, @JvmField val worker: Worker) {
    /** Starts fetching the worker's foreground info. */
    fun interface Worker {
        /**
         * Returns a ResultFuture rather than a value, so the foreground info arrives later.
         */
        fun getForegroundInfoAsync(): ResultFuture
    }
}

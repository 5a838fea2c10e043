/*
 * Posts runnables to one Handler.
 */
package mediautil

import android.os.Handler

/** Posts work to [handler]'s looper thread. */
class LooperHandler(@JvmField val handler: Handler) {
    /**
     * Returns false when the handler's looper is exiting and the runnable was not queued.
     */
    fun post(runnable: Runnable): Boolean = handler.post(runnable)
}

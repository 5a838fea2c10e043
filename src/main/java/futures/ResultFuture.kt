/*
 * A once-settled result with listeners: complete settles it, and addListener either queues a
 * listener or runs it at once.
 */
package futures

/** A result that settles once; listeners added before then run when it does. */
open class ResultFuture {
    /** The result, or a [settable.CancelledValue]; null while pending. */
    @Volatile
    var value: Any? = null
        private set
    /**
     * Kept apart from value, so that a null result still counts as settled.
     */
    private var done = false
    private val listeners = ArrayList<Runnable>()

    /** Settles with [result] unless already settled, then runs the listeners. */
    protected fun complete(result: Any?): Boolean {
        val waiting: List<Runnable>
        synchronized(this) {
            if (done) return false
            done = true
            value = result
            waiting = ArrayList(listeners)
            listeners.clear()
        }
        // Listeners run outside the lock, on the completing thread, so one may call addListener or
        // read value without deadlock.
        waiting.forEach { it.run() }
        return true
    }

    fun addListener(listener: Runnable) {
        synchronized(this) {
            if (!done) {
                listeners.add(listener)
                return
            }
        }
        // Already settled, so the listener runs now, on the caller's thread.
        listener.run()
    }
}

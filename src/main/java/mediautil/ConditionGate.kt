/*
 * Provides a one-way gate built on a CountDownLatch with a count of one.
 */
package mediautil

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A gate that threads wait at until it is opened. */
class ConditionGate {
    /**
     * With one count, the first open releases every waiter, present and future; a timeout of 0
     * returns at once, and an interrupt throws InterruptedException.
     */
    private val opened = CountDownLatch(1)

    /**
     * Opening twice is harmless, and the gate never closes again.
     */
    fun open() = opened.countDown()

    /** Waits up to [timeoutMs] for the gate to open; true when it is open. */
    fun block(timeoutMs: Long): Boolean = opened.await(timeoutMs, TimeUnit.MILLISECONDS)
}

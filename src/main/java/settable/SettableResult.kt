/*
 * Every setter ends in complete; cancelling stores a CancelledValue instead of a result.
 */
package settable

import futures.ResultFuture

/** A [ResultFuture] settled from outside: with a value, with another future's outcome, or by cancelling. */
class SettableResult : ResultFuture() {
    fun set(result: Any?): Boolean = complete(result)

    /** Takes [future]'s outcome once it settles. */
    fun setFuture(future: ResultFuture) {
        // Waits for future's listener, then passes future's value at that moment to complete.
        future.addListener { complete(future.value) }
    }

    fun cancel(mayInterruptIfRunning: Boolean): Boolean = complete(CancelledValue(mayInterruptIfRunning))
}

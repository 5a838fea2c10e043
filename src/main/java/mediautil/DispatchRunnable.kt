/*
 * Calls a StateHolder's listener with a code and a state when run.
 */
package mediautil

import state.StateHolder

/** Hands [state] to [holder]'s listener with the message code [what]. */
class DispatchRunnable(private val holder: StateHolder, private val state: Any?, private val what: Int) : Runnable {
    /**
     * Passes what first, then state, on whatever thread runs this.
     */
    override fun run() = holder.listener(what, state)
}

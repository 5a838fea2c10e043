/*
 * Declares a member that receives an event, possibly null, together with a flag.
 */
package group

import signals.Event

fun interface Member {
    fun onEvent(event: Event?, flag: Boolean)
}

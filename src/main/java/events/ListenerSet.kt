/*
 * Delivers each player event to every listener.
 */
package events

import java.util.concurrent.CopyOnWriteArrayList

/** A player's event listeners. */
class ListenerSet {
    /**
     * Copy-on-write, so a listener may add or remove listeners during sendEvent without disturbing
     * the loop.
     */
    @JvmField val listeners = CopyOnWriteArrayList<Listener>()

    fun sendEvent(id: Int, payload: EventPayload) {
        for (listener in listeners) listener.onEvent(id, payload)
    }

    fun interface Listener {
        fun onEvent(id: Int, payload: EventPayload)
    }
}

/*
 * A Runnable that delivers one state change to a player's listeners.
 */
package player

import events.EventPayload
import hosting.Host
import playback.ComponentListener

/** Delivers [change] to the listeners of the host's player, as event [kind]. */
class HostAction(private val host: Host, private val change: StateChange?, private val kind: Int) : Runnable {
    /**
     * The host's listener must be a ComponentListener, or the cast throws.
     */
    override fun run() {
        (host.listener as ComponentListener).player.listeners.sendEvent(kind, EventPayload(kind, change))
    }
}

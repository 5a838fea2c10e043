/*
 * Fans analytics events out to every registered listener: currentEventTime stamps an event and
 * send delivers it.
 */
package app.dispatch

import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/** Collects a player's analytics events and hands each one to its [listeners]. */
class EventCollector {
    /**
     * Copy-on-write, so listeners can be added or removed while send is iterating; a running send
     * sees the list as it was when it began.
     */
    @JvmField val listeners = CopyOnWriteArrayList<Listener>()

    /**
     * elapsedRealtime counts from boot, including deep sleep, so stamps keep their order even if
     * the wall clock changes.
     */
    fun currentEventTime(): EventInfo = EventInfo(SystemClock.elapsedRealtime())

    fun send(info: EventInfo, id: Int, action: EventAction) {
        for (listener in listeners) listener.onEvent(info, id, action)
    }

    fun interface Listener {
        fun onEvent(info: EventInfo, id: Int, action: EventAction)
    }
}

/*
 * Keeps the latest network type code.
 */
package mediautil

import java.util.concurrent.Executor

/** Tracks the device's network type code; telephony callbacks run on [executor]. */
class NetworkTypeTracker(@JvmField val executor: Executor) {
    /**
     * Volatile because callbacks write it on the executor while other threads read it; it is 0
     * until the first update.
     */
    @Volatile
    var networkType = 0
        private set

    fun update(networkType: Int) {
        this.networkType = networkType
    }
}

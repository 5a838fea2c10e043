/*
 * A one-time slot for a deferred delegate; every instance starts on the same shared NONE sentinel,
 * cast to its own type.
 */
package provider

import common.Acceptor
import deferred.Deferred

/** Provides a [delegate] once; until then it is [NONE] and [handler] waits for it. */
class Provider<T>(@JvmField var handler: Acceptor<Deferred<T>?>?) {
    @Suppress("UNCHECKED_CAST")
    @JvmField var delegate: Deferred<T>? = NONE as Deferred<T>

    companion object {
        @JvmField val NONE: Deferred<Any?> = Deferred { null }
    }
}

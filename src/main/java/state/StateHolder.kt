package state

import mediautil.LooperHandler

/** Holds a state; changes are dispatched to [listener] (message code, state) on [handler]'s thread. */
class StateHolder(
    @JvmField var state: Any?,
    @JvmField val handler: LooperHandler,
    @JvmField val listener: (Int, Any?) -> Unit
)

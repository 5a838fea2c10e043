package signals

/** Dispatches a renderer's events to its [listener]. */
class EventDispatcher(@JvmField val listener: Any)

package app.dispatch

/** When an analytics event happened, in elapsed-realtime milliseconds. */
class EventInfo(@JvmField val realtimeMs: Long)

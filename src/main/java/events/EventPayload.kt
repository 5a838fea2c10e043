package events

/** What a player event carries: its [kind] and [value]. */
class EventPayload(@JvmField val kind: Int, @JvmField val value: Any?)

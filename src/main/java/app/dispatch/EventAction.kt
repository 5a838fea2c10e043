package app.dispatch

/** One analytics event: its time, the name it carries (e.g. a decoder's) and its kind. */
class EventAction(@JvmField val info: EventInfo, @JvmField val name: String?, @JvmField val kind: Int)

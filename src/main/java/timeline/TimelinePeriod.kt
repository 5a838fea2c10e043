package timeline

/** A period of a timeline: its uid and where it starts in its window, in microseconds. */
class TimelinePeriod(@JvmField var uid: Any? = null, @JvmField var positionInWindowUs: Long = 0L)

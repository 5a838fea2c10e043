package settable

/** The value of a cancelled future. */
class CancelledValue(@JvmField val mayInterruptIfRunning: Boolean)

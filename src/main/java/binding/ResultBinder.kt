package binding

/** Binds results to the [plugin] that produces them. */
class ResultBinder(@JvmField val plugin: Any)

package wrapper

/** Wraps the [future] a task completes. */
class Wrapper(@JvmField val future: Any)

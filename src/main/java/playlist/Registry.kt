package playlist

/** Keeps the playlist [holder]. */
class Registry(@JvmField val holder: Any)

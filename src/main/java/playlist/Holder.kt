package playlist

import cache.Cache

/** Holds the playlist [cache]. */
class Holder(@JvmField val cache: Cache)

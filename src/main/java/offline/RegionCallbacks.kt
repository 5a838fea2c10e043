/*
 * Declares three single-method callbacks, for deleting, invalidating and failing offline regions,
 * each usable as a lambda.
 */
package offline

/** Told when an offline region has been deleted. */
fun interface RegionDeleteCallback {
    fun onDelete()
}

/** Told when an offline region's cached resources have been invalidated. */
fun interface RegionInvalidateCallback {
    fun onInvalidate()
}

/** Told why an offline region operation failed. */
fun interface RegionErrorCallback {
    fun onError(message: String)
}

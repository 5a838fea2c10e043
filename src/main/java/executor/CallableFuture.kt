/*
 * Holds a callable's outcome for another thread to read.
 */
package executor

/** The outcome of a callable: its [value], or the [exception] it threw. */
class CallableFuture {
    /**
     * Volatile, so a value set on one thread is visible to readers on others; both fields stay
     * null until set.
     */
    @Volatile @JvmField var value: Any? = null
    @Volatile @JvmField var exception: Exception? = null

    fun set(value: Any?) {
        this.value = value
    }

    fun setException(exception: Exception) {
        this.exception = exception
    }
}

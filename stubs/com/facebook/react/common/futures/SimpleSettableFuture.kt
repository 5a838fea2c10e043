// Stand-in for React Native's settable future: get() waits until a value or an exception is set.
package com.facebook.react.common.futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

class SimpleSettableFuture<T> {
    private val done = CountDownLatch(1)
    @Volatile private var value: T? = null
    @Volatile private var exception: Exception? = null

    /**
     * A second set or setException overwrites here, while React Native's future throws
     * IllegalStateException once a result is set.
     */
    fun set(value: T?) {
        this.value = value
        done.countDown()
    }

    fun setException(exception: Exception) {
        this.exception = exception
        done.countDown()
    }

    /** Blocks until set; a set exception is thrown wrapped in [ExecutionException]. */
    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        done.await()
        exception?.let { throw ExecutionException(it) }
        return value as T
    }
}

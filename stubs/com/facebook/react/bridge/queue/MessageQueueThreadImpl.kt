// Stand-in for React Native's message queue thread: its step that runs a callable into a future.
package com.facebook.react.bridge.queue

import com.facebook.react.common.futures.SimpleSettableFuture
import java.util.concurrent.Callable

class MessageQueueThreadImpl {
    companion object {
        /** Runs [callable] and sets its value on [future], or the exception it threw. */
        @JvmStatic
        fun <T> a(future: SimpleSettableFuture<T>, callable: Callable<T>) {
            try {
                future.set(callable.call())
            } catch (e: Exception) {
                future.setException(e)
            }
        }
    }
}

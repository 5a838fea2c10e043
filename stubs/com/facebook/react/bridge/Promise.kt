// Stand-in for React Native's bridge: the promise a module settles for JS. It keeps the value or
// the rejection where the host reads it, once [await] sees it settled.
package com.facebook.react.bridge

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * React Native's Promise is an interface with more reject overloads, while this class records the
 * outcome for await.
 */
open class Promise {
    private val settled = CountDownLatch(1)
    @Volatile var value: Any? = null
        private set
    @Volatile var code: String? = null
        private set
    @Volatile var message: String? = null
        private set
    @Volatile var error: Throwable? = null
        private set

    open fun resolve(value: Any?) {
        this.value = value
        settled.countDown()
    }

    open fun reject(code: String, message: String?) = reject(code, message, null)

    open fun reject(code: String, message: String?, throwable: Throwable?) {
        this.code = code
        this.message = message
        this.error = throwable
        settled.countDown()
    }

    fun await(seconds: Long = 10): Promise {
        check(settled.await(seconds, TimeUnit.SECONDS)) { "promise not settled in $seconds s" }
        return this
    }
}

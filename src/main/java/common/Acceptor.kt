/*
 * Declares a single-method consumer of one value, usable as a lambda.
 */
package common

fun interface Acceptor<T> {
    fun accept(value: T)
}

/*
 * Declares a value that is produced when get is called.
 */
package deferred

fun interface Deferred<T> {
    fun get(): T
}

/*
 * A single-method callback taking a possibly null result; lambdas fit it.
 */
package tasks

import results.Result

fun interface Consumer {
    fun accept(result: Result?)
}

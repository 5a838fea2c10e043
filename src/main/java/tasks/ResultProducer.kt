/*
 * Callers must handle anything produce throws; the result may be null.
 */
package tasks

/** Produces the result of a task; may throw. */
fun interface ResultProducer {
    fun produce(): Any?
}

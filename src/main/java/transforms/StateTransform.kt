/*
 * A single-method function from a possibly null state to the next one.
 */
package transforms

/** Maps a state to its next state. */
fun interface StateTransform {
    fun apply(state: Any?): Any?
}

/*
 * A fun interface, so a lambda can take the handed-over intent.
 */
package tasks

import android.content.Intent

/** Takes an intent handed over from another thread. */
fun interface IntentHandler {
    fun handle(intent: Intent)
}

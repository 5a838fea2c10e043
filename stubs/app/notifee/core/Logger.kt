// Stand-in for Notifee's logger: errors go to android.util.Log.
package app.notifee.core

import android.util.Log

object Logger {
    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}

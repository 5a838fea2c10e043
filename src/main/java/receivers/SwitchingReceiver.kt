/*
 * Branches on kind when a broadcast arrives; every kind but 5 ignores it.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.runner.TaskRunnable

/** A receiver whose [kind] says what a broadcast does for [owner]; kind 5 re-reads the network type. */
class SwitchingReceiver(@JvmField val kind: Int, @JvmField val owner: Any) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Runs the TaskRunnable at once on the receiving thread instead of queueing it.
        if (kind == 5) TaskRunnable(this, 20, context).run()
    }
}

package executor

import android.os.StrictMode

/** The thread [priority] and StrictMode [policy] a task runs with. */
class PriorityRunnable(@JvmField val priority: Int, @JvmField val policy: StrictMode.ThreadPolicy?)

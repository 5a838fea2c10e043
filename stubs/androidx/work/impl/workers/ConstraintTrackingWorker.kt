// Stand-in for AndroidX WorkManager's constraint-tracking worker: its lock, stopped flag and result future.
package androidx.work.impl.workers

import settable.SettableResult

class ConstraintTrackingWorker {
    @JvmField val f = Any()
    @JvmField var x = false
    @JvmField val y = SettableResult()
}

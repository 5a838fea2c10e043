// Stand-in for AndroidX WorkManager's constraint-tracking worker: its lock, unmet-constraints flag and
// result future.
package androidx.work.impl.workers

import settable.SettableResult

/**
 * The library's worker extends ListenableWorker, while this one only holds three fields.
 */
class ConstraintTrackingWorker {
    @JvmField val mLock = Any()
    @JvmField var mAreConstraintsUnmet = false
    @JvmField val mFuture = SettableResult()
}

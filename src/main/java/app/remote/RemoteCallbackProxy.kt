/*
 * Wraps another process's callback binder as a RemoteCallback.
 */
package app.remote

import android.os.IBinder

/** A [RemoteCallback] in another process, reached through its [remote] binder. */
class RemoteCallbackProxy : RemoteCallback {
    @JvmField var remote: IBinder? = null

    /**
     * Null until remote is set, and no binder is handed out before then.
     */
    override fun asBinder(): IBinder? = remote
}

/*
 * createRequest uses the looper passed to it, not the manager's own, which may be null.
 */
package session

import android.os.Looper
import media.Request

/**
 * Makes session requests on [looper] while it has references ([refCount]); [pending] holds the
 * loaders that got one.
 */
class SessionManager(@JvmField val refCount: Int, @JvmField val looper: Looper?) {
    @JvmField val pending = ArrayList<Loader>()

    /**
     * Reads no manager state and adds nothing to pending.
     */
    fun createRequest(looper: Looper, index: Int, source: Request?, flag: Boolean): SessionRequest =
        SessionRequest(looper, index, source, flag)
}

/*
 * Declares the remote callback interface and its binder descriptor.
 */
package app.remote

import android.os.IInterface

/** A callback that may live in another process, reached through its binder. */
interface RemoteCallback : IInterface {
    companion object {
        /**
         * The string a stub attaches itself under, and the one its local interface is queried by.
         */
        const val DESCRIPTOR = "app.remote.RemoteCallback"
    }
}

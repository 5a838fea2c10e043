/*
 * Makes a Binder that is itself the RemoteCallback, for the process that implements it.
 */
package app.remote

import android.os.Binder
import android.os.IBinder

/** The local side of a [RemoteCallback]: a binder that answers queryLocalInterface with itself. */
open class RemoteCallbackStub : Binder(), RemoteCallback {
    init {
        // Registering under DESCRIPTOR lets a same-process caller get this object back from
        // queryLocalInterface instead of going through a proxy.
        attachInterface(this, RemoteCallback.DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this
}

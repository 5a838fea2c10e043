package hosting

import android.os.Handler

/** A renderer's event host: its [listener] and the [handler] that events are posted on. */
class Host(@JvmField val listener: Any, @JvmField val handler: Handler?)

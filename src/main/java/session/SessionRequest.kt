package session

import android.os.Looper
import media.Request

/** A session request made on [looper] for the source at [index], from [source]; [flag] as the caller gave it. */
class SessionRequest(
    @JvmField val looper: Looper,
    @JvmField val index: Int,
    @JvmField val source: Request?,
    @JvmField val flag: Boolean,
)

// Stand-in for MapLibre's logger: writes to Android's log.
package org.maplibre.android.log

import android.util.Log

object Logger {
    @JvmStatic
    fun e(tag: String, msg: String) {
        // Always writes to Android's error log, unlike MapLibre's Logger, which checks its
        // verbosity and logger definition.
        Log.e(tag, msg)
    }
}

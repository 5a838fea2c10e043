/*
 * Its nested Callback is a fun interface, so a lambda can serve as one.
 */
package video

import media.MediaCallback

/** Hosts media; [callback] hears of each new media callback. */
class MediaHost(@JvmField val callback: Callback) {
    fun interface Callback {
        fun onChanged(mediaCallback: MediaCallback?)
    }
}

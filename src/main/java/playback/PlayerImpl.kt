package playback

import android.view.Surface
import app.dispatch.EventCollector
import events.ListenerSet
import media.MediaCallback

/** The player (dispatch members). */
class PlayerImpl {
    @JvmField val analytics = EventCollector()
    @JvmField var currentMediaCallback: MediaCallback? = null
    @JvmField val listeners = ListenerSet()
    @JvmField var videoSurface: Surface? = null

    /** Renders video onto [surface] from now on. */
    fun setSurface(surface: Surface) {
        videoSurface = surface
    }
}

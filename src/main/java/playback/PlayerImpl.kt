/*
 * Holds a player's state: analytics and listeners, the video surface, pending acknowledgements and
 * discontinuity, the masking position, source holders and the applied playback info.
 * updatePlaybackInfo replaces the info and keeps its other arguments for later reading. Nothing
 * here notifies listeners or analytics of a change.
 */
package playback

import android.view.Surface
import app.dispatch.EventCollector
import events.ListenerSet
import media.MediaCallback
import mediasource.PeriodId
import player.PlaybackSnapshot
import player.SourceHolder
import timeline.MediaTimeline
import timeline.TimelinePeriod

/**
 * The player: its analytics, listeners and surface, its pending acknowledgements and masking, and
 * the applied playback info. `player.PlayerImpl` names the same class.
 */
class PlayerImpl {
    @JvmField val analytics = EventCollector()
    @JvmField var currentMediaCallback: MediaCallback? = null
    @JvmField val listeners = ListenerSet()
    @JvmField var videoSurface: Surface? = null
    @JvmField var pendingAcks = 0
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var hasPendingDiscontinuity = false
    /**
     * Before any update, the info has an empty timeline and a period with a fresh uid and no ad
     * group, with both positions at 0.
     */
    @JvmField var playbackInfo = PlaybackSnapshot(MediaTimeline(emptyList()), PeriodId(Any()), 0L, 0L)
    @JvmField var maskingWindowIndex = 0
    @JvmField var maskingPositionMs = 0L
    @JvmField val sourceHolders: MutableList<SourceHolder> = ArrayList()
    @JvmField val period = TimelinePeriod()
    /** The arguments of the last [updatePlaybackInfo] after the info, in order. */
    @JvmField var lastUpdate: List<Any>? = null

    /** Renders video onto [surface] from now on. */
    fun setSurface(surface: Surface) {
        // The old surface is just replaced; nothing here releases it.
        videoSurface = surface
    }

    /** Applies [info]; the rest says how it changed (timeline reason, discontinuity and its reason and position, old index, repeat). */
    fun updatePlaybackInfo(
        info: PlaybackSnapshot,
        timelineChangeReason: Int,
        positionDiscontinuity: Boolean,
        discontinuityReason: Int,
        discontinuityPositionUs: Long,
        oldMaskingWindowIndex: Int,
        repeatCurrentItem: Boolean
    ) {
        playbackInfo = info
        // For updatePlaybackInfo(info, 1, true, 2, 500L, 0, false), lastUpdate becomes [1, true,
        // 2, 500, 0, false]; it stays null until the first call.
        lastUpdate = listOf(timelineChangeReason, positionDiscontinuity, discontinuityReason,
            discontinuityPositionUs, oldMaskingWindowIndex, repeatCurrentItem)
    }
}

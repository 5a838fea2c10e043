package playback

import player.PlaybackSnapshot

/** New playback info from the playback thread, the operations it acknowledges and any discontinuity. */
class PlaybackUpdate(
    @JvmField val playbackInfo: PlaybackSnapshot,
    @JvmField val operationAcks: Int,
    @JvmField val hasPositionDiscontinuity: Boolean,
    @JvmField val discontinuityReason: Int
)

package app.dispatch

import android.media.metrics.PlaybackSession

/** Reports a player's metrics and events to the platform's [reporter] session. */
class PlaybackListener(@JvmField val reporter: PlaybackSession)

package player

import mediasource.PeriodId
import timeline.MediaTimeline

/** The player's playback info: timeline, playing period, requested and current position (us). */
class PlaybackSnapshot(
    @JvmField val timeline: MediaTimeline,
    @JvmField val periodId: PeriodId,
    @JvmField val requestedPositionUs: Long,
    @JvmField val positionUs: Long
)

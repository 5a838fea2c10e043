package player

import timeline.MediaTimeline

/** The playlist's timeline: its sources' [timelines] one after another. */
class ListTimeline(@JvmField val timelines: Array<MediaTimeline>) : MediaTimeline(timelines.flatMap { it.periods })

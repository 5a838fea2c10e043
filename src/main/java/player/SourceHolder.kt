/*
 * Keeps a source's timeline, which starts empty so it is never null.
 */
package player

import timeline.MediaTimeline

/** One playlist source and its latest timeline. */
class SourceHolder {
    @JvmField var timeline = MediaTimeline(emptyList())
}

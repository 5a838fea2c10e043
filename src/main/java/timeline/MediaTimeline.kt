/*
 * Looks up periods by filling a caller-supplied TimelinePeriod with the match's uid and offset,
 * rather than returning the stored one.
 */
package timeline

/** A timeline of media periods, each with its uid and offset in its window. */
open class MediaTimeline(@JvmField val periods: List<TimelinePeriod>) {
    fun isEmpty(): Boolean = periods.isEmpty()

    /** Fills [period] with the period whose uid is [uid] and returns it. */
    fun getPeriodByUid(uid: Any, period: TimelinePeriod): TimelinePeriod {
        // Throws NoSuchElementException when no period has this uid.
        val found = periods.first { it.uid == uid }
        period.uid = found.uid
        period.positionInWindowUs = found.positionInWindowUs
        return period
    }
}

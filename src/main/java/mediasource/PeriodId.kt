/*
 * Identifies a media period and whether it plays an ad.
 */
package mediasource

/** Identifies a media period; [adGroupIndex] is -1 unless it plays an ad. */
data class PeriodId(@JvmField val periodUid: Any, @JvmField val adGroupIndex: Int = -1) {
    /**
     * True for any index other than -1, for example 0 for the first ad group.
     */
    fun isAd(): Boolean = adGroupIndex != -1
}

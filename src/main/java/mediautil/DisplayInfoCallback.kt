/*
 * Reports to a tracker whether the display network type is 5G non-standalone.
 */
package mediautil

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo

/** Tells [tracker] whether a 4G connection is really 5G non-standalone (10) or plain 4G (5). */
class DisplayInfoCallback(private val tracker: NetworkTypeTracker) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(displayInfo: TelephonyDisplayInfo) {
        val override = displayInfo.overrideNetworkType
        // NR_NSA, NR_NSA_MMWAVE and NR_ADVANCED count as 5G, so an NR_ADVANCED report yields 10.
        // Any other override, such as NONE or LTE_CA, falls to 5.
        val is5gNsa = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
        tracker.update(if (is5gNsa) 10 else 5)
    }
}

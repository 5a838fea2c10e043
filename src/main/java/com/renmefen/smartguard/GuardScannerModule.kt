/*
 * Sends scanned NFC tags to the activity on screen instead of letting the system choose a handler.
 */
package com.renmefen.smartguard

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter

class GuardScannerModule {
    companion object {
        /**
         * Routes NFC tags to [activity] while it is in front. Nothing happens without an adapter
         * or an activity.
         */
        @JvmStatic
        fun updateNfcDispatch(adapter: NfcAdapter?, activity: Activity?) {
            if (adapter == null || activity == null) return
            // SINGLE_TOP makes a tag reach the running activity through onNewIntent rather than
            // starting a new copy of it.
            val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Mutable, since the system adds the tag's extras to this intent when it fires.
            val pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE)
            // Null filters and tech lists dispatch every tag. The call must come while the
            // activity is resumed, or Android throws.
            adapter.enableForegroundDispatch(activity, pending, null, null)
        }
    }
}

/*
 * Checks that updateNfcDispatch turns on NFC foreground dispatch for the activity it is given.
 */
package com.renmefen.smartguard

import android.app.Activity
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuardScannerModuleTest {
    @Test
    fun turnsForegroundDispatchOn() {
        // Without the NFC feature, getDefaultAdapter would return null.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        GuardScannerModule.updateNfcDispatch(adapter, activity)
        // The adapter's shadow records which activity enabled foreground dispatch.
        assertSame(activity, shadowOf(adapter).enabledActivity)
    }
}

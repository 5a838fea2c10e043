/*
 * Checks that each AlertSoundModule beep plays its expected tones, by type and duration, as
 * recorded by Robolectric's ToneGenerator shadow. The tones are collected by polling with a
 * deadline rather than read straight after the call.
 */
package com.renmefen.sound

import android.media.ToneGenerator
import com.renmefen.module
import com.renmefen.reactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class AlertSoundModuleTest {
    /**
     * Clears the recorded tones and starts the beep. It then polls every 20 ms, for up to 5 s,
     * until count tones are recorded.
     */
    private fun played(count: Int, beep: () -> Unit): List<Pair<Int, Long>> {
        ShadowToneGenerator.reset()
        beep()
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowToneGenerator.getPlayedTones().size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The extra 100 ms lets any tone beyond count show up, so a pattern that plays too many
        // tones fails the comparison.
        Thread.sleep(100)
        return ShadowToneGenerator.getPlayedTones().map { it.type() to it.duration().toMillis() }
    }

    @Test
    fun eachBeepPlaysItsPattern() {
        val sound = module<AlertSoundModule>(reactContext())
        assertEquals(listOf(ToneGenerator.TONE_SUP_ERROR to 400L), played(1, sound::beepSpeed))
        assertEquals(List(2) { ToneGenerator.TONE_PROP_BEEP2 to 150L }, played(2, sound::beepDanger))
        assertEquals(listOf(ToneGenerator.TONE_PROP_BEEP to 200L), played(1, sound::beepWarning))
        // The critical pattern is three 100 ms tones of type 92.
        assertEquals(List(3) { 92 to 100L }, played(3, sound::beepCritical))
        assertEquals(listOf(ToneGenerator.TONE_PROP_ACK to 150L), played(1, sound::beepInfo))
    }
}

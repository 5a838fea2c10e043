/*
 * Plays short alert beep patterns for JavaScript callers through a React Native module registered
 * as "AlertSound". All five methods share one ToneGenerator on the notification stream at volume
 * 100, created on first use. Single-beep methods start the tone directly. The multi-beep patterns
 * run on a new thread each call, so their sleeps never block the calling bridge thread.
 */
package com.renmefen.sound

import android.media.AudioManager
import android.media.ToneGenerator
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AlertSoundModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "AlertSound"

    private var toneGen: ToneGenerator? = null

    /**
     * If the constructor throws, toneGen stays null and the caller's catch swallows it, so the
     * next beep tries to create the generator again.
     */
    private fun getToneGen(): ToneGenerator {
        if (toneGen == null) {
            toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
        }
        return toneGen!!
    }

    // ── Paso Rápido / Velocidad excesiva — 1 beep largo ──
    @ReactMethod
    fun beepSpeed() {
        try {
            val tg = getToneGen()
            tg.startTone(ToneGenerator.TONE_SUP_ERROR, 400)
        } catch (_: Exception) {}
    }

    // ── Peligro — 2 beeps medios ──
    @ReactMethod
    fun beepDanger() {
        try {
            val tg = getToneGen()
            // Each tone lasts 150 ms and the next starts 250 ms after the first, leaving a 100 ms
            // gap.
            Thread {
                tg.startTone(ToneGenerator.TONE_PROP_BEEP2, 150)
                Thread.sleep(250)
                tg.startTone(ToneGenerator.TONE_PROP_BEEP2, 150)
            }.start()
        } catch (_: Exception) {}
    }

    // ── Precaución — 1 beep corto ──
    @ReactMethod
    fun beepWarning() {
        try {
            val tg = getToneGen()
            tg.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
        } catch (_: Exception) {}
    }

    // ── Alerta crítica — 3 beeps rápidos ──
    @ReactMethod
    fun beepCritical() {
        try {
            val tg = getToneGen()
            // Three 100 ms tones, each started 150 ms after the previous one, leave 50 ms gaps and
            // take about 400 ms in all.
            Thread {
                tg.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 100)
                Thread.sleep(150)
                tg.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 100)
                Thread.sleep(150)
                tg.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 100)
            }.start()
        } catch (_: Exception) {}
    }

    // ── Aviso informativo — 1 beep corto ──
    @ReactMethod
    fun beepInfo() {
        try {
            val tg = getToneGen()
            tg.startTone(ToneGenerator.TONE_PROP_ACK, 150)
        } catch (_: Exception) {}
    }
}

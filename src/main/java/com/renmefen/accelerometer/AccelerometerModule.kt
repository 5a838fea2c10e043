/*
 * Turns accelerometer readings into three JavaScript events for a React Native app.
 * onSensorChanged takes the z axis minus 9.8 and sends a rate-limited bump event when that gap is
 * large. It also feeds every second sample into a 60-slot ring buffer, whose variance drives a
 * motion check every 2 s and a road roughness class every 5 s. Motion and road events are sent
 * only when their state changes. start and stop register and unregister the listener, and
 * invalidate calls stop.
 */
package com.renmefen.accelerometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class AccelerometerModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), SensorEventListener {

    companion object {
        const val NAME = "AccelerometerModule"
        /**
         * These thresholds apply to the net z deviation in m/s². Above 5 counts as a bump, and
         * above 8 the bump is also flagged severe.
         */
        private const val BUMP_THRESHOLD = 5.0f
        private const val SEVERE_THRESHOLD = 8.0f
        /**
         * This allows at most one onBump per 3000 ms, measured from lastBumpTime.
         */
        private const val BUMP_COOLDOWN_MS = 3000L
    }

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var listening = false
    private var lastBumpTime = 0L

    // ══════════════════════════════════════════
    // MOTION DETECTOR
    // ══════════════════════════════════════════
    private var isStatic = true
    /**
     * Starting at 0 lets the first motion check run as soon as the buffer is full.
     */
    private var lastMotionEmitTime = 0L
    private val STATIC_VARIANCE_THRESHOLD = 0.3f  // below this = static
    private val MOTION_CHECK_INTERVAL = 2000L     // check every 2s

    // Rolling buffer for variance calculation
    private val zBuffer = FloatArray(60)
    /**
     * bufferIndex is the next slot to write. bufferFilled turns true on the first wrap, so
     * analysis waits for 60 analysed samples, which is 120 sensor events.
     */
    private var bufferIndex = 0
    private var bufferFilled = false

    // Sampling counter for motion detector (every second sample is analysed)
    private var sampleCount = 0

    // ══════════════════════════════════════════
    // ROAD TYPE CLASSIFIER
    // ══════════════════════════════════════════
    private var lastRoadTypeTime = 0L
    private val ROAD_TYPE_INTERVAL = 5000L  // classify every 5s
    /**
     * start resets this to "smooth", so a smooth road after a restart is not announced again.
     */
    private var currentRoadType = "smooth"

    override fun getName() = NAME

    @ReactMethod
    fun start() {
        // This guard keeps the listener from being registered twice.
        if (listening) return
        sensorManager = reactApplicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // On a device with no accelerometer, listening stays false and no events are ever sent.
        if (accelerometer != null) {
            sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
            listening = true
            // Clearing the buffer keeps readings from an earlier session out of the new variance.
            bufferIndex = 0
            bufferFilled = false
            sampleCount = 0
            currentRoadType = "smooth"
        }
    }

    @ReactMethod
    fun stop() {
        if (!listening) return
        sensorManager?.unregisterListener(this)
        listening = false
    }

    // React Native calls this when the context is reloaded or destroyed, with or without a stop
    // from the script, so the sensor listener never outlives the context.
    override fun invalidate() {
        stop()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // The safe call also drops a null event.
        if (event?.sensor?.type != Sensor.TYPE_ACCELEROMETER) return

        val zAccel = event.values[2]
        // For example, z = 15.3 gives 5.5, a bump that is not severe, while a phone lying flat
        // gives about 0.
        val netAccel = Math.abs(zAccel - 9.8f)
        val now = System.currentTimeMillis()

        // ── Emit bump event ──
        if (netAccel > BUMP_THRESHOLD && now - lastBumpTime > BUMP_COOLDOWN_MS) {
            lastBumpTime = now
            val params = Arguments.createMap().apply {
                putDouble("magnitude", netAccel.toDouble())
                putBoolean("severe", netAccel > SEVERE_THRESHOLD)
                putDouble("timestamp", now.toDouble())
            }
            emit("onBump", params)
        }

        // ── Analyse every second sample ──
        sampleCount++
        if (sampleCount % 2 != 0) return

        // ── Fill rolling buffer ──
        zBuffer[bufferIndex] = netAccel
        // At slot 59 the index wraps to 0, which marks the buffer as filled.
        bufferIndex = (bufferIndex + 1) % zBuffer.size
        if (bufferIndex == 0) bufferFilled = true
        if (!bufferFilled) return

        // ── Calculate variance ──
        // Single pass for both sum and sum-of-squares
        var sum = 0f
        var sumSq = 0f
        for (v in zBuffer) { sum += v; sumSq += v * v }
        val mean = sum / zBuffer.size
        // This is the population variance, E[v²] − mean². For example, 60 equal values give 0.
        val variance = (sumSq / zBuffer.size) - (mean * mean)

        // ── Motion detection (every 2s) ──
        if (now - lastMotionEmitTime >= MOTION_CHECK_INTERVAL) {
            lastMotionEmitTime = now
            // isStatic starts true, so the first motion event appears only once variance reaches
            // 0.3.
            val nowStatic = variance < STATIC_VARIANCE_THRESHOLD
            if (nowStatic != isStatic) {
                isStatic = nowStatic
                val motionParams = Arguments.createMap().apply {
                    putBoolean("isStatic", nowStatic)
                    putDouble("variance", variance.toDouble())
                    putDouble("timestamp", now.toDouble())
                }
                emit("onMotionState", motionParams)
            }
        }

        // ── Road type classification (every 5s) ──
        if (now - lastRoadTypeTime >= ROAD_TYPE_INTERVAL) {
            lastRoadTypeTime = now

            // For example, a variance of 3.1 falls between 2 and 8 and gives "rough".
            val roadType = when {
                variance > 8.0f -> "offroad"
                variance > 2.0f -> "rough"
                else            -> "smooth"
            }

            if (roadType != currentRoadType) {
                currentRoadType = roadType
                val roadParams = Arguments.createMap().apply {
                    putString("type", roadType)
                    putDouble("roughness", variance.toDouble())
                    putDouble("timestamp", now.toDouble())
                }
                emit("onRoadType", roadParams)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * RCTDeviceEventEmitter sends the event to JavaScript listeners subscribed under that name.
     */
    private fun emit(eventName: String, params: WritableMap) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    /**
     * React Native's NativeEventEmitter calls addListener and removeListeners, so they must exist
     * even though they have no body.
     */
    @ReactMethod
    fun addListener(eventName: String) {}

    @ReactMethod
    fun removeListeners(count: Int) {}
}

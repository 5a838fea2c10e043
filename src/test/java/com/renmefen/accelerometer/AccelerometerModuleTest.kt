/*
 * Checks AccelerometerModule by feeding sensor events through Robolectric's SensorManager shadow
 * and reading the events the module emits on the React context. Only the z value changes between
 * events. One test covers bump detection, the cooldown and the severe flag. The other covers
 * motion and road classification over a sample buffer that survives repeated start calls.
 */
package com.renmefen.accelerometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.renmefen.asMap
import com.renmefen.module
import com.renmefen.reactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class AccelerometerModuleTest {
    private val context = reactContext()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Registered so that the module finds an accelerometer to listen to.
     */
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { shadowOf(sensorManager).addSensor(it) }

    private fun module() = module<AccelerometerModule>(context)

    private fun send(z: Float) = shadowOf(sensorManager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, z)).build()
    )

    /**
     * The payloads of the named event, in the order they were emitted.
     */
    private fun events(name: String) = context.events.filter { it.first == name }.map { it.second.asMap() }

    @Test
    fun bumpHasCooldownAndSevereFlag() {
        val first = module()
        first.start()
        // 15.3 lies 5.5 above 9.8, which is the reported magnitude. The 25 that follows is dropped
        // by the cooldown.
        send(15.3f)
        send(25f)
        first.stop()
        // A new module fires again on 25, now marked severe, so each instance keeps its own
        // cooldown.
        val second = module()
        second.start()
        send(25f)
        val bumps = events("onBump")
        assertEquals(2, bumps.size)
        assertEquals(5.5, bumps[0]["magnitude"] as Double, 0.01)
        assertEquals(false, bumps[0]["severe"])
        assertEquals(true, bumps[1]["severe"])
    }

    @Test
    fun repeatStartKeepsBufferAndStopOrInvalidateUnregisters() {
        val module = module()
        module.start()
        // Stored samples (every second event) alternate 0 and 4: variance 4, moving on a rough road.
        repeat(15) { send(9.8f); send(9.8f); send(13.8f); send(13.8f) }
        // Thirty stored samples are not yet enough for a motion report.
        assertEquals(0, events("onMotionState").size)
        // Starting again keeps the buffer, so thirty more samples bring exactly one motion event
        // and one road event.
        module.start()
        repeat(15) { send(9.8f); send(9.8f); send(13.8f); send(13.8f) }
        val motion = events("onMotionState").single()
        assertEquals(false, motion["isStatic"])
        assertEquals(4.0, motion["variance"] as Double, 0.01)
        val road = events("onRoadType").single()
        assertEquals("rough", road["type"])
        module.stop()
        // stop unregisters the listener, and so does invalidate after a new start.
        assertEquals(false, shadowOf(sensorManager).hasListener(module))
        module.start()
        module.invalidate()
        assertEquals(false, shadowOf(sensorManager).hasListener(module))
    }
}

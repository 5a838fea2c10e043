/*
 * Drives this app's native modules the way a React Native host would, on Robolectric's simulated
 * device, inside one JUnit test. It builds a ReactApplicationContext over the test application,
 * asks RenmefenPackage for its modules and looks each one up by the name it reports. Promise-based
 * methods get a fresh Promise, which is awaited before its outcome is printed. The sound and
 * accelerometer calls are checked through Robolectric's shadows instead. The accelerometer is
 * started before the fake event is sent and stopped afterwards, so its listener is registered for
 * exactly that one event.
 */
package com.renmefen.example

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.renmefen.RenmefenPackage
import com.renmefen.accelerometer.AccelerometerModule
import com.renmefen.downloader.RenmefenDownloaderModule
import com.renmefen.sound.AlertSoundModule
import com.renmefen.updater.RenmefenUpdaterModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToneGenerator

/**
 * Plays the React Native host on Robolectric's device: makes the context, takes the modules from
 * RenmefenPackage, calls one method of each as JS would, and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class RenmefenExample {
    @Test
    fun run() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // associateBy keeps the last module when two report the same name. Each later
        // lookup-and-cast throws if its name is missing or maps to another type.
        val modules: Map<String, NativeModule> = RenmefenPackage().createNativeModules(context).associateBy { it.getName() }
        println("Native modules: ${modules.keys}")

        val version = Promise().also { (modules["RenmefenUpdater"] as RenmefenUpdaterModule).getCurrentVersion(it) }.await()
        println("RenmefenUpdater.getCurrentVersion() -> ${version.value}")

        val saved = Promise().also {
            (modules["RenmefenDownloader"] as RenmefenDownloaderModule)
                .saveBase64ToGallery("data:text/plain;base64,aGVsbG8=", "hello.txt", "text/plain", it)
        }.await()
        // A resolved call prints its value; a rejected one has no value, so its code and message
        // are printed instead.
        println("RenmefenDownloader.saveBase64ToGallery() -> ${saved.value ?: "${saved.code}: ${saved.message}"}")

        (modules["AlertSound"] as AlertSoundModule).beepInfo()
        // ShadowToneGenerator records every tone a ToneGenerator started in this test, so this
        // shows what beepInfo played without any audio.
        println("AlertSound.beepInfo() -> tones played: ${ShadowToneGenerator.getPlayedTones().map { "${it.type()} for ${it.duration().toMillis()} ms" }}")

        // The device's accelerometer, and one jolt of the road while the module listens.
        val sensorManager = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Adding the shadow sensor makes an accelerometer available from this SensorManager, for
        // any module that looks one up.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensorManager.addSensor(it) }
        val accelerometer = modules[AccelerometerModule.NAME] as AccelerometerModule
        accelerometer.start()
        // The values are x, y and z in m/s²; 19.8 on z is about twice gravity.
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, 19.8f)).build())
        accelerometer.stop()
        println("AccelerometerModule.start(), a jolt, stop() -> events: ${context.events}")
    }
}

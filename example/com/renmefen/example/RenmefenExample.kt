package com.renmefen.example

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

/**
 * Plays the React Native host on Robolectric's device: makes the context, takes the modules from
 * RenmefenPackage, calls one method of each as JS would, and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class RenmefenExample {
    @Test
    fun run() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val modules: Map<String, NativeModule> = RenmefenPackage().createNativeModules(context).associateBy { it.getName() }
        println("Native modules: ${modules.keys}")

        val version = Promise().also { (modules["RenmefenUpdater"] as RenmefenUpdaterModule).getCurrentVersion(it) }.await()
        println("RenmefenUpdater.getCurrentVersion() -> ${version.value}")

        val saved = Promise().also {
            (modules["RenmefenDownloader"] as RenmefenDownloaderModule)
                .saveBase64ToGallery("data:text/plain;base64,aGVsbG8=", "hello.txt", "text/plain", it)
        }.await()
        println("RenmefenDownloader.saveBase64ToGallery() -> ${saved.value ?: "${saved.code}: ${saved.message}"}")

        (modules["AlertSound"] as AlertSoundModule).beepInfo()
        println("AlertSound.beepInfo() -> played")

        val accelerometer = modules[AccelerometerModule.NAME] as AccelerometerModule
        accelerometer.start()
        accelerometer.stop()
        println("AccelerometerModule.start()/stop() -> events: ${context.events}")
    }
}

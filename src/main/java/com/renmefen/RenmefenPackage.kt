/*
 * Lists this app's native modules for React Native.
 */
package com.renmefen

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.renmefen.accelerometer.AccelerometerModule
import com.renmefen.downloader.RenmefenDownloaderModule
import com.renmefen.sound.AlertSoundModule
import com.renmefen.updater.RenmefenUpdaterModule

/**
 * The package that React Native calls for this app's native modules.
 */
class RenmefenPackage : ReactPackage {
    /**
     * Each call builds four new module instances, all bound to the same reactContext that React
     * Native passes in.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        AccelerometerModule(reactContext),
        RenmefenDownloaderModule(reactContext),
        AlertSoundModule(reactContext),
        RenmefenUpdaterModule(reactContext)
    )
}

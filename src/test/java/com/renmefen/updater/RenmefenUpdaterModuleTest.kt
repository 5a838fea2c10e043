/*
 * Checks RenmefenUpdaterModule: downloading an update archive from a local server, comparing its
 * signature with the installed app's, and starting the install. It also covers refusing a second
 * download while one runs, and reporting install permission and version. The shared
 * package-manager shadow supplies both the installed app's signing info and what each archive path
 * parses as.
 */
package com.renmefen.updater

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.renmefen.asMap
import com.renmefen.module
import com.renmefen.reactContext
import com.renmefen.reply
import com.renmefen.serve
import com.renmefen.url
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class RenmefenUpdaterModuleTest {
    private val context = reactContext()
    private val updater = module<RenmefenUpdaterModule>(context)
    private val packageManager = shadowOf(context.packageManager)
    /**
     * Holds /slow requests until it is released, so a download can be kept running.
     */
    private val release = CountDownLatch(1)
    /**
     * Every reply is 100_000 zero bytes, which is the size a successful install reports.
     */
    private val server = serve { ex -> if (ex.requestURI.path == "/slow") release.await(); ex.reply(200, ByteArray(100_000)) }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Package info whose signing info holds the single given signature.
     */
    private fun signed(packageName: String, signature: String) = PackageInfo().apply {
        this.packageName = packageName
        signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(signature))) }
    }

    /**
     * Where the module saves an archive: the updates folder in the cache directory.
     */
    private fun archive(name: String) = File(context.cacheDir, "updates/$name").absolutePath

    @Test
    fun installsMatchingArchiveAndDeletesForeignOne() {
        // The installed app and the archive share the signature "abcd", so the download goes on to
        // install.
        packageManager.getInternalMutablePackageInfo("com.renmefen").signingInfo = signed("com.renmefen", "abcd").signingInfo
        packageManager.setPackageArchiveInfo(archive("new.apk"), signed("com.renmefen", "abcd"))
        val installed = Promise().also { updater.downloadAndInstall(server.url("new.apk"), "new.apk", it) }.await()
        assertEquals(mapOf("path" to archive("new.apk"), "size" to 100_000.0), installed.value.asMap())
        val progress = context.events.filter { it.first == "RenmefenUpdaterProgress" }.map { it.second.asMap()["percent"] }
        // The last progress event reports 100 percent.
        assertEquals(100, progress.last())
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent views the archive through the file provider and is typed as a package
        // archive.
        assertEquals("content://com.renmefen.fileprovider/updates/new.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)

        // An archive with a different signature is rejected with UPDATE_FAILED, and its file is
        // deleted.
        packageManager.setPackageArchiveInfo(archive("evil.apk"), signed("com.renmefen", "ef01"))
        // A new module: this one clears its running flag only after it has resolved.
        val rejected = Promise().also { module<RenmefenUpdaterModule>(context).downloadAndInstall(server.url("evil.apk"), "evil.apk", it) }.await()
        assertEquals("UPDATE_FAILED", rejected.code)
        assertFalse(File(archive("evil.apk")).exists())
    }

    @Test
    fun overlappingDownloadIsRejected() {
        // The first download blocks on the latch, so the second starts while the first is still
        // running and is rejected with ALREADY_RUNNING.
        val first = Promise().also { updater.downloadAndInstall(server.url("slow"), "a.apk", it) }
        val second = Promise().also { updater.downloadAndInstall(server.url("slow"), "b.apk", it) }.await()
        assertEquals("ALREADY_RUNNING", second.code)
        release.countDown()
        // Once released, the first download still ends in UPDATE_FAILED; no archive info is
        // registered for a.apk.
        assertEquals("UPDATE_FAILED", first.await().code)
    }

    @Test
    fun reportsInstallPermissionVersionAndOpensSettings() {
        packageManager.setCanRequestPackageInstalls(true)
        // canRequestPackageInstalls reports the value the shadow was given.
        assertEquals(true, Promise().also(updater::canRequestPackageInstalls).await().value)
        assertEquals(true, Promise().also(updater::openInstallPermissionSettings).await().value)
        val settings = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The settings screen opens for this app's own package.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:com.renmefen", settings.action to settings.data.toString())
        // The version values come from the test application's package info.
        assertEquals(
            mapOf("packageName" to "com.renmefen", "versionName" to "1.0.0", "versionCode" to 1.0),
            Promise().also(updater::getCurrentVersion).await().value.asMap()
        )
    }
}

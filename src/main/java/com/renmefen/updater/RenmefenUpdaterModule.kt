/*
 * Downloads an APK over HTTP into the app cache, checks that it matches the installed app, then
 * opens the system installer for it, for JavaScript callers of the "RenmefenUpdater" module.
 * downloadAndInstall runs download, verify, final progress event and install launch in that order
 * on a single background thread. An AtomicBoolean keeps at most one download running at a time.
 * Progress reaches JavaScript as "RenmefenUpdaterProgress" events carrying percent, downloaded and
 * total. The other methods report whether the app may request package installs, open the per-app
 * install-sources settings, and return the installed version.
 */
package com.renmefen.updater

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class RenmefenUpdaterModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val TAG = "RenmefenUpdater"
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val downloading = AtomicBoolean(false)

    override fun getName(): String = "RenmefenUpdater"

    @ReactMethod
    fun downloadAndInstall(url: String, filename: String, promise: Promise) {
        // compareAndSet claims the flag atomically, so a second call made while a download runs is
        // rejected at once rather than queued.
        if (!downloading.compareAndSet(false, true)) {
            promise.reject("ALREADY_RUNNING", "An update download is already in progress")
            return
        }

        executor.execute {
            try {
                val file = downloadApk(url, filename)
                verifyApk(file)
                // A final 100% event is needed because the loop sends nothing when the server
                // gives no content length.
                emitProgress(100, file.length(), file.length())
                launchInstall(file)
                val map: WritableMap = Arguments.createMap()
                map.putString("path", file.absolutePath)
                map.putDouble("size", file.length().toDouble())
                // The promise resolves once the installer activity has been started, not when
                // installation finishes.
                promise.resolve(map)
            } catch (e: Exception) {
                Log.e(TAG, "downloadAndInstall failed", e)
                promise.reject("UPDATE_FAILED", e.message ?: "Unknown error", e)
            } finally {
                // Cleared on success and on failure alike, so a later call can retry.
                downloading.set(false)
            }
        }
    }

    @ReactMethod
    fun canRequestPackageInstalls(promise: Promise) {
        try {
            val context = getReactApplicationContext()
            // The per-app permission check exists only from Android O, so older versions report
            // true.
            val allowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.packageManager.canRequestPackageInstalls()
            } else {
                true
            }
            promise.resolve(allowed)
        } catch (e: Exception) {
            promise.reject("CHECK_FAILED", e.message ?: "Unknown error", e)
        }
    }

    @ReactMethod
    fun openInstallPermissionSettings(promise: Promise) {
        try {
            val context = getReactApplicationContext()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${context.packageName}")
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("OPEN_SETTINGS_FAILED", e.message ?: "Unknown error", e)
        }
    }

    @ReactMethod
    fun getCurrentVersion(promise: Promise) {
        try {
            val context = getReactApplicationContext()
            val pm = context.packageManager
            val info = pm.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28. The value is sent as a double, which holds
            // integers exactly up to 2^53.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION") info.versionCode.toLong()
            }
            val map = Arguments.createMap().apply {
                putString("packageName", context.packageName)
                putString("versionName", info.versionName ?: "")
                putDouble("versionCode", versionCode.toDouble())
            }
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("VERSION_ERROR", e.message ?: "Unknown error", e)
        }
    }

    private fun downloadApk(downloadUrl: String, apkFilename: String): File {
        val context = getReactApplicationContext()
        // Replaces characters that are illegal in file names with underscores, so "app/v2.apk"
        // becomes "app_v2.apk" and slashes cannot add directory levels.
        val safeFileName = apkFilename.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val updatesDir = File(context.cacheDir, "updates")
        if (!updatesDir.exists()) updatesDir.mkdirs()

        // Drop any previously downloaded update that is not the one being fetched
        updatesDir.listFiles()?.forEach { existing ->
            if (existing.name != safeFileName) {
                // A leftover file with the same name is kept here but truncated when it is opened
                // for writing below.
                existing.delete()
            }
        }

        val outFile = File(updatesDir, safeFileName)
        val url = URL(downloadUrl)

        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is 20 s. The read timeout of 120 s limits each wait for data, not
        // the whole download.
        connection.connectTimeout = 20_000
        connection.readTimeout = 120_000
        connection.requestMethod = "GET"
        connection.instanceFollowRedirects = true

        try {
            val status = connection.responseCode
            // Any non-2xx status throws before the output file is opened, and downloadAndInstall
            // then rejects with a message such as "HTTP 404".
            if (status !in 200..299) {
                throw RuntimeException("HTTP $status")
            }

            // This is -1 when the length is unknown, which disables percentage events in the loop.
            val total = connection.contentLengthLong
            var downloaded = 0L
            var lastEmittedPercent = -1

            FileOutputStream(outFile).use { fos ->
                connection.inputStream.use { input ->
                    val buffer = ByteArray(65536)
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        fos.write(buffer, 0, bytesRead)
                        downloaded += bytesRead.toLong()

                        if (total > 0) {
                            // Integer division truncates. For example, 3,500,000 of 10,000,000
                            // bytes gives 35, which is odd and skipped, while 3,600,000 gives 36
                            // and is sent once.
                            val percent = ((downloaded * 100) / total).toInt()
                            // This sends at most 51 events (0, 2, …, 100). Fewer are sent when
                            // large chunks skip past even values.
                            if (percent != lastEmittedPercent && percent % 2 == 0) {
                                lastEmittedPercent = percent
                                emitProgress(percent, downloaded, total)
                            }
                        }
                    }
                }
            }
        } finally {
            try {
                // Errors from disconnect are ignored so they cannot replace the download's own
                // result or exception.
                connection.disconnect()
            } catch (_: Exception) {
            }
        }

        return outFile
    }

    private fun verifyApk(file: File) {
        val context = getReactApplicationContext()
        val pm = context.packageManager
        @Suppress("DEPRECATION")
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            PackageManager.GET_SIGNATURES
        }
        // Parses the downloaded file. The result is null if the file is not a readable package.
        val archive = pm.getPackageArchiveInfo(file.absolutePath, flags)
        val installed = pm.getPackageInfo(context.packageName, flags)
        val archiveSigners = signersOf(archive)
        val installedSigners = signersOf(installed)
        // Fails on an unparseable file, a different package name, a missing signer set on either
        // side, or any installed certificate absent from the archive. For example, installed {A}
        // with archive {A,B} passes, but archive {B} fails and the file is deleted.
        if (archive == null || archive.packageName != context.packageName ||
            archiveSigners.isNullOrEmpty() || installedSigners.isNullOrEmpty() ||
            !archiveSigners.containsAll(installedSigners)
        ) {
            file.delete()
            throw RuntimeException("Downloaded package does not match the installed application")
        }
    }

    /**
     * Returns the signer certificates as hex strings, or null when the info or its signing data is
     * missing. With a single signer, the whole certificate history is used, so signers that
     * include rotated keys still compare as sets.
     */
    private fun signersOf(info: PackageInfo?): Set<String>? {
        if (info == null) return null
        val sigs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = info.signingInfo ?: return null
            if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners
            else signingInfo.signingCertificateHistory
        } else {
            @Suppress("DEPRECATION") info.signatures
        }
        return sigs?.map { it.toCharsString() }?.toSet()
    }

    /**
     * Failures are swallowed, for example when no JavaScript context is available, so an event can
     * never abort a download.
     */
    private fun emitProgress(percent: Int, downloaded: Long, total: Long) {
        try {
            val map: WritableMap = Arguments.createMap()
            map.putInt("percent", percent)
            map.putDouble("downloaded", downloaded.toDouble())
            map.putDouble("total", total.toDouble())
            getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("RenmefenUpdaterProgress", map)
        } catch (_: Exception) {
        }
    }

    private fun launchInstall(file: File) {
        val context = getReactApplicationContext()
        val authority = context.packageName + ".fileprovider"
        // FileProvider throws if no provider with this authority is configured to cover the file's
        // location.
        val uri = FileProvider.getUriForFile(context, authority, file)

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, since it cannot read this
            // app's cache directly.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/*
 * Runs one deferred action, picked by taskId from 0 to 23, and any other id falls to the final
 * else branch. Each branch casts target and payload to the types it expects, so whoever builds the
 * runnable must pair the id with matching arguments, or run() throws ClassCastException. The
 * branches cover offline map region callbacks, compositing a logo and attribution onto a map
 * snapshot, settling worker and task futures, deleting work_data rows, detecting the network type,
 * and applying a player update. The runnable keeps no state of its own; shared state lives in the
 * targets, such as the MapSnapshotter callback fields that branches 11 and 12 both clear.
 */
package app.runner

import handlers.SnapshotCallback

import receivers.SwitchingReceiver

import playback.PlaybackUpdate

import offline.RegionDeleteCallback
import offline.RegionErrorCallback
import offline.RegionInvalidateCallback

import database.SharedStatement

import futures.ResultFuture

import mediasource.PeriodId

import workdata.WorkDataDao

import sqlhelpers.Placeholders

import attribution.AttributionLayout
import attribution.AttributionMeasure
import attribution.Placement

import workresults.RetryResult

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Window
import android.widget.TextView

import androidx.work.impl.workers.ConstraintTrackingWorker

import callbacks.TaskCompletion

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.runtime.ReactHostImpl
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.reactnativesystemnavigationbar.SystemNavigationBarModule

import tasks.IntentHandler
import tasks.ResultProducer
import tasks.SnapshotRequest

import text.TextJoiner

import serial.SerialExecutor

import io.invertase.notifee.HeadlessTask

import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException

import settable.CancelledValue
import settable.SettableResult

import foreground.ForegroundTask

import workstore.WorkDataStore

import sqlite.SqlStatement

import audio.AudioManagerHolder

import state.StateHolder

import transforms.StateTransform

import imageexport.BitmapExport

import org.maplibre.android.log.Logger
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.snapshotter.MapSnapshot
import org.maplibre.android.snapshotter.MapSnapshotter
import org.maplibre.reactnative.modules.MLRNStaticMapModule

import timeline.MediaTimeline
import timeline.TimelinePeriod

import mediautil.Checks
import mediautil.ConditionGate
import mediautil.DisplayInfoCallback
import mediautil.DispatchRunnable
import mediautil.NetworkTypeTracker

import player.ListTimeline
import player.PlayerImpl

import taskkit.Task
import taskkit.TaskContinuation
import taskkit.TaskSource

/**
 * Runs one of several deferred actions, selected by [taskId], on [target] with [payload].
 */
class TaskRunnable(val target: Any?, val taskId: Int, val payload: Any?) : Runnable {
    /**
     * Each branch finishes its work synchronously on the calling thread. Branch 7 rethrows the
     * runnable's exception, while branches 6 and the else branch turn exceptions into results.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val offlineRegion = target as OfflineRegion
                val offlineRegionDeleteCallback = payload as RegionDeleteCallback
                // The region's file source is deactivated before the delete callback fires, and
                // finalize() runs only after the callback returns.
                offlineRegion.fileSource.deactivate()
                offlineRegionDeleteCallback.onDelete()
                offlineRegion.finalize()
            }

            1 -> {
                val offlineRegion = target as OfflineRegion
                val offlineRegionInvalidateCallback = payload as RegionInvalidateCallback
                // This follows the same order as branch 0 but stops after the invalidate callback,
                // with no finalize.
                offlineRegion.fileSource.deactivate()
                offlineRegionInvalidateCallback.onInvalidate()
            }

            2 -> {
                val offlineRegionObserver = target as OfflineRegion.OfflineRegionObserver?
                val offlineRegionError = payload as OfflineRegionError
                // The observer may be null; the safe call then drops the error without any effect.
                offlineRegionObserver?.onError(offlineRegionError)
            }

            3 -> {
                val offlineRegionObserver = target as OfflineRegion.OfflineRegionObserver?
                val offlineRegionStatus = payload as OfflineRegionStatus
                // When there is no observer, the safe call drops the status update in the same
                // way.
                offlineRegionObserver?.onStatusChanged(offlineRegionStatus)
            }

            4 -> (target as RegionErrorCallback).onError(payload as String)
            5 -> (target as IntentHandler).handle(payload as Intent)
            6 -> {
                val producer = target as ResultProducer
                val completion = payload as TaskCompletion
                try {
                    // The producer's result completes the completion. Any Exception it throws goes
                    // to setException, so this branch never throws it onward.
                    completion.setResult(producer.produce())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            7 -> {
                val executor = target as SerialExecutor
                val runnable = payload as Runnable
                try {
                    // The finally block makes scheduleNext run even when the runnable throws, so
                    // one failing task cannot stall the serial queue. The exception still
                    // propagates after the next task is scheduled.
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            8 -> SystemNavigationBarModule.h(target as Window, payload as Int?)
            9 -> HeadlessTask.a(target as HeadlessTask, payload as ReactContext)
            10 -> {
                val foregroundTask = target as ForegroundTask
                val future = payload as SettableResult
                // If the foreground task's own future is already cancelled, the result future is
                // cancelled with interruption allowed instead of being chained to
                // getForegroundInfoAsync.
                if (foregroundTask.future.value !is CancelledValue) {
                    future.setFuture(foregroundTask.worker.getForegroundInfoAsync())
                } else {
                    future.cancel(true)
                }
            }

            11 -> {
                val mapSnapshotter = target as MapSnapshotter
                val mapSnapshot = payload as MapSnapshot
                // Only a snapshotter that still has a pending callback composes the attribution;
                // branches 11 and 12 both set callback to null once they finish.
                if (mapSnapshotter.callback != null) {
                    val snapshotImage = mapSnapshot.bitmap
                    val canvas = Canvas(snapshotImage)
                    val context: Context = mapSnapshotter.context
                    // Density is cut to an integer before the multiply, so at density 2.625 the
                    // margin is 2 * 4 = 8 px.
                    val margin = context.resources.displayMetrics.density.toInt() * 4
                    val drawable: Drawable? = context.resources.getDrawable(2131231005, null)
                    var bitmap: Bitmap? = null
                    if (drawable != null) {
                        val width = drawable.intrinsicWidth
                        val intrinsicHeight = drawable.intrinsicHeight
                        // A BitmapDrawable is used as is when its bitmap already has the intrinsic
                        // size. Otherwise it is rescaled to that size with filtering.
                        if (drawable is BitmapDrawable) {
                            if (drawable.bitmap == null) throw IllegalArgumentException("bitmap is null")
                            if (width != drawable.bitmap.width || intrinsicHeight != drawable.bitmap.height) {
                                bitmap = Bitmap.createScaledBitmap(
                                    drawable.bitmap,
                                    width,
                                    intrinsicHeight,
                                    true
                                )
                            } else {
                                bitmap = drawable.bitmap
                            }
                        } else {
                            // The old bounds are saved because drawing at intrinsic size needs
                            // setBounds(0, 0, w, h). They are restored afterwards so other users
                            // of the drawable keep their layout.
                            val bounds: Rect = drawable.bounds
                            val left = bounds.left
                            val top = bounds.top
                            val right = bounds.right
                            val bottom = bounds.bottom
                            bitmap = Bitmap.createBitmap(
                                width,
                                intrinsicHeight,
                                Bitmap.Config.ARGB_8888
                            )
                            drawable.setBounds(0, 0, width, intrinsicHeight)
                            drawable.draw(Canvas(bitmap))
                            drawable.setBounds(left, top, right, bottom)
                        }
                    }
                    // The later steps need a logo bitmap, and this line asserts one was produced
                    // from the drawable.
                    val logoBitmap = bitmap!!
                    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                    // Screen-to-snapshot ratios are computed with integer division
                    val widthRatio = (displayMetrics.widthPixels / snapshotImage.width).toFloat()
                    val heightRatio = (displayMetrics.heightPixels / snapshotImage.height).toFloat()
                    // Because scaledWidth is logoWidth / widthRatio, the expression in min()
                    // reduces to 1 / ratio. On a 1080x2340 screen a 540x1170 snapshot gives ratio
                    // 2 and scale 0.5 * 2 = 1.0, while a 360x780 snapshot gives ratio 3 and scale
                    // about 0.67.
                    val scaledWidth = logoBitmap.width / widthRatio
                    val scaledHeight = logoBitmap.height / heightRatio
                    // When the snapshot is larger than the screen, the integer ratio is 0 and the
                    // float division gives infinity. The clamp below then brings scale down to
                    // 1.0.
                    var scale = Math.min(scaledWidth / logoBitmap.width, scaledHeight / logoBitmap.height) * 2
                    // Keep the logo scale between 0.6 and 1.0
                    if (scale > 1.0f) {
                        scale = 1.0f
                    } else if (scale < 0.6f) {
                        scale = 0.6f
                    }
                    val matrix = Matrix()
                    // The same matrix scales both the large and the small logo, and createTextView
                    // gets the same scale, so logo and text keep matching sizes.
                    matrix.postScale(scale, scale)
                    val smallLogoBitmap = BitmapFactory.decodeResource(
                        context.resources,
                        2131231004,
                        null
                    )
                    val scaledLogo = Bitmap.createBitmap(
                        logoBitmap,
                        0,
                        0,
                        logoBitmap.width,
                        logoBitmap.height,
                        matrix,
                        true
                    )
                    val scaledSmallLogo = Bitmap.createBitmap(
                        smallLogoBitmap,
                        0,
                        0,
                        smallLogoBitmap.width,
                        smallLogoBitmap.height,
                        matrix,
                        true
                    )
                    val fullText: TextView = mapSnapshotter.createTextView(mapSnapshot, false, scale)
                    val shortText: TextView = mapSnapshotter.createTextView(mapSnapshot, true, scale)
                    val marginF = margin.toFloat()
                    val layout = AttributionLayout()
                    layout.snapshot = snapshotImage
                    layout.logo = scaledLogo
                    layout.smallLogo = scaledSmallLogo
                    layout.fullText = fullText
                    layout.shortText = shortText
                    layout.margin = marginF
                    // The order of this list is the order of preference. Large logo with full text
                    // is tried first, then large logo with short text, then the small logo in both
                    // forms, then text alone. Type 3, with nothing placed, comes last.
                    val placements: List<Placement> = Arrays.asList(
                        Placement(0),
                        Placement(1),
                        Placement(5),
                        Placement(6),
                        Placement(2),
                        Placement(4),
                        Placement(3)
                    )
                    // Take the first placement of logo and attribution that fits the snapshot
                    var measure: AttributionMeasure? = null
                    for (placement in placements) {
                        measure = when (placement.type) {
                            0 -> {
                                val logo = layout.logo
                                val logoWidth = logo.width.toFloat()
                                val spacing = layout.margin
                                val text = layout.fullText
                                // The space needed is text width plus margin, plus two margins and
                                // the logo. For example, text 700 + 12 + (24 + 100) = 836 exceeds
                                // 80% of a 1000 px snapshot (800), so this placement is skipped.
                                val requiredWidth = text.measuredWidth + spacing + (2.0f * spacing + logoWidth)
                                val snapshot = layout.snapshot
                                // The 80% limit uses integer arithmetic, so a 1001 px wide
                                // snapshot allows 8008 / 10 = 800.
                                if (requiredWidth <= snapshot.width * 8 / 10) {
                                    AttributionMeasure(
                                        logo,
                                        AttributionLayout.textPosition(snapshot, text, spacing),
                                        false
                                    )
                                } else {
                                    null
                                }
                            }

                            1 -> {
                                val logo = layout.logo
                                val logoWidth = logo.width.toFloat()
                                val spacing = layout.margin
                                val text = layout.shortText
                                val requiredWidth = text.measuredWidth + spacing + (2.0f * spacing + logoWidth)
                                val snapshot = layout.snapshot
                                // Short text may use the full snapshot width. Continuing the
                                // example, a 400 px short text needs 400 + 136 = 536, which fits
                                // in 1000, so the large logo with short text is chosen.
                                if (requiredWidth <= snapshot.width) {
                                    AttributionMeasure(
                                        logo,
                                        AttributionLayout.textPosition(snapshot, text, spacing),
                                        true
                                    )
                                } else {
                                    null
                                }
                            }

                            2 -> {
                                val text = layout.fullText
                                val textWidth = text.measuredWidth.toFloat()
                                val spacing = layout.margin
                                val snapshot = layout.snapshot
                                if (textWidth + spacing + spacing <= snapshot.width * 8 / 10) {
                                    AttributionMeasure(
                                        null,
                                        AttributionLayout.textPosition(snapshot, text, spacing),
                                        false
                                    )
                                } else {
                                    null
                                }
                            }

                            // This placement always yields a measure, and it is in the list, so
                            // the loop always ends with a non-null measure.
                            3 -> AttributionMeasure(null, null, false)

                            4 -> {
                                val text = layout.shortText
                                val textWidth = text.measuredWidth.toFloat()
                                val spacing = layout.margin
                                val snapshot = layout.snapshot
                                if (textWidth + spacing + spacing <= snapshot.width) {
                                    AttributionMeasure(
                                        null,
                                        AttributionLayout.textPosition(snapshot, text, spacing),
                                        true
                                    )
                                } else {
                                    null
                                }
                            }

                            5 -> {
                                val smallLogo = layout.smallLogo
                                val logoWidth = smallLogo.width.toFloat()
                                val spacing = layout.margin
                                val text = layout.fullText
                                val requiredWidth = text.measuredWidth + spacing + (2.0f * spacing + logoWidth)
                                val snapshot = layout.snapshot
                                if (requiredWidth <= snapshot.width * 8 / 10) {
                                    AttributionMeasure(
                                        smallLogo,
                                        AttributionLayout.textPosition(snapshot, text, spacing),
                                        false
                                    )
                                } else {
                                    null
                                }
                            }

                            else -> {
                                val logoWidth = layout.smallLogo.width.toFloat()
                                val spacing = layout.margin
                                val text = layout.shortText
                                val requiredWidth = text.measuredWidth + spacing + (2.0f * spacing + logoWidth)
                                val snapshot = layout.snapshot
                                if (requiredWidth <= snapshot.width) {
                                    AttributionMeasure(
                                        layout.smallLogo,
                                        AttributionLayout.textPosition(snapshot, text, spacing),
                                        true
                                    )
                                } else {
                                    null
                                }
                            }
                        }
                        if (measure != null) {
                            break
                        }
                    }
                    val chosen: AttributionMeasure = measure!!
                    // The chosen measure decides which text view is drawn further down.
                    layout.useShortText = chosen.isShortText
                    if (mapSnapshot.isShowLogo) {
                        val snapshotBitmap = mapSnapshot.bitmap
                        val logo = chosen.logo
                        if (logo != null) {
                            // The logo goes in the bottom-left corner, inset by the margin from
                            // both the left and the bottom edge.
                            canvas.drawBitmap(
                                logo,
                                marginF,
                                (snapshotBitmap.height - logo.height - margin).toFloat(),
                                null
                            )
                        }
                    }
                    if (mapSnapshot.isShowAttribution) {
                        val anchor: PointF? = chosen.anchor
                        // A null anchor comes only from placement 3. In that case no text is drawn
                        // and the attribution sources are logged instead.
                        if (anchor != null) {
                            // save and restore keep the translation to the anchor from affecting
                            // anything drawn on the canvas later.
                            canvas.save()
                            canvas.translate(anchor.x, anchor.y)
                            (if (layout.useShortText) layout.shortText else layout.fullText).draw(canvas)
                            canvas.restore()
                        } else {
                            val snapshotBitmap = mapSnapshot.bitmap
                            val snapshotWidth = snapshotBitmap.width
                            val snapshotHeight = snapshotBitmap.height
                            val sources = TextJoiner.join(mapSnapshot.attributions)
                            val sb = StringBuilder()
                            sb.append("Could not generate attribution for snapshot size: ")
                            sb.append(snapshotWidth)
                            sb.append(" x ")
                            sb.append(snapshotHeight)
                            sb.append(". You are required to provide your own attribution for the used sources: ")
                            sb.append(sources)
                            Logger.e("Mbgl-MapSnapshotter", sb.toString())
                        }
                    }
                    val request: SnapshotRequest = mapSnapshotter.callback!!
                    val promise: Promise = request.promise
                    val module: MLRNStaticMapModule = request.module
                    val options = request.options
                    var output: String?
                    if (options.getString("output") == "file") {
                        output = BitmapExport.toFile(module.reactContext, snapshotImage)
                    } else if (options.getString("output") == "base64") {
                        output = BitmapExport.toBase64(snapshotImage)
                    } else {
                        output = null
                    }
                    if (output == null) {
                        promise.reject(
                            "MLRNStaticMapModule",
                            "Could not generate snapshot, please check Android logs for more info."
                        )
                    } else {
                        promise.resolve(output)
                        // The request is removed from the module's map only on success.
                        module.snapshotterMap.remove(request.key)
                    }
                    // Clearing both fields ends this request. A second delivery for the same
                    // snapshotter then skips the whole block because callback is null.
                    mapSnapshotter.callback = null
                    mapSnapshotter.errorHandler = null
                }
            }

            12 -> {
                val mapSnapshotter = target as MapSnapshotter
                val error = payload as String?
                val errorHandler: SnapshotCallback? = mapSnapshotter.errorHandler
                if (errorHandler != null) {
                    // The error is handed to the module together with the handler's key. Clearing
                    // both fields afterwards makes any later snapshot delivery for this
                    // snapshotter skip branch 11.
                    MLRNStaticMapModule.a(errorHandler.module, errorHandler.key, error)
                    mapSnapshotter.callback = null
                    mapSnapshotter.errorHandler = null
                }
            }

            13 -> {
                val constraintTrackingWorker = target as ConstraintTrackingWorker
                val innerFuture = payload as ResultFuture
                // The constraints check and the result assignment share one lock, so the constraints
                // cannot turn unmet between them. A worker whose constraints are unmet gets a retry
                // result instead of the inner future.
                synchronized(constraintTrackingWorker.mLock) {
                    if (constraintTrackingWorker.mAreConstraintsUnmet) {
                        val future: SettableResult = constraintTrackingWorker.mFuture
                        future.set(RetryResult())
                    } else {
                        constraintTrackingWorker.mFuture.setFuture(innerFuture)
                    }
                }
            }

            14 -> {
                val runnable = payload as Runnable
                try {
                    // If setting the priority throws anything, the task below still runs.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
                } catch (e: Throwable) {
                    // lowering the priority is best effort
                }
                runnable.run()
            }

            15 -> {
                val store = target as WorkDataStore
                val list = payload as List<String?>
                val database = store.dao.database
                database.checkNotMainThread()
                val sb = StringBuilder()
                sb.append("DELETE FROM work_data WHERE id in (")
                // The binding loop below fills indexes 1 through list.size, so the appended text
                // must contain exactly that many placeholders.
                Placeholders.append(list.size, sb)
                sb.append(")")
                val sql = sb.toString()
                database.checkNotSuspending()
                database.checkNotMainThread()
                // The statement is compiled outside the transaction and only executed inside it.
                val statement: SqlStatement = database.openHelper().writableDatabase().compileStatement(sql)
                var index = 1
                // SQLite parameters are 1-based, so the first id is bound to index 1, and a null
                // id is bound as NULL.
                for (id in list) {
                    if (id == null) {
                        statement.bindNull(index)
                    } else {
                        statement.bindString(index, id)
                    }
                    index++
                }
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    // If setTransactionSuccessful was not reached, endTransaction rolls the delete
                    // back.
                    database.endTransaction()
                }
            }

            16 -> {
                val store = target as WorkDataStore
                val id = payload as String?
                val dao: WorkDataDao = store.dao
                val database = dao.database
                database.checkNotMainThread()
                val sharedStatement: SharedStatement = dao.deleteStatement
                // The delete statement is shared on the dao, so it is acquired here and must be
                // released again.
                val statement: SqlStatement = sharedStatement.acquire()
                if (id == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, id)
                }
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    // Release comes after endTransaction in the same finally block, so the shared
                    // statement is returned even when the delete throws.
                    sharedStatement.release(statement)
                }
            }

            17 -> {
                val context = target as Context
                val condition = payload as ConditionGate
                // The manager is stored before the gate opens, so anything the gate releases finds
                // it already set, even if getSystemService returned null.
                AudioManagerHolder.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                condition.open()
            }

            18 -> {
                val holder = target as StateHolder
                // The transform receives the current state, and its result replaces that state
                // before anything is dispatched.
                val newState = (payload as StateTransform).apply(holder.state)
                holder.state = newState
                val dispatch = DispatchRunnable(holder, newState, 1)
                val wrapper = holder.handler
                // The dispatch is posted only while the handler's looper thread is alive.
                // Otherwise the new state is kept but no dispatch is sent.
                if (wrapper.handler.looper.thread.isAlive) {
                    wrapper.post(dispatch)
                }
            }

            19 -> {
                val tracker = target as NetworkTypeTracker
                val context = payload as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                // The receiver is built with 5 and the tracker, and branch 20 reads the tracker
                // back from its owner field.
                context.registerReceiver(
                    SwitchingReceiver(
                        5,
                        tracker
                    ), intentFilter
                )
            }

            20 -> {
                val receiver = target as SwitchingReceiver
                val context = payload as Context
                val tracker = receiver.owner as NetworkTypeTracker
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                // Map the active connection to a network type code
                val networkState: Int = run {
                    // Without a connectivity manager, or when reading the active network is
                    // denied, the result is 0.
                    if (connectivityManager == null) {
                        return@run 0
                    }
                    val activeNetworkInfo: NetworkInfo? = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@run 0
                    }
                    // A missing or disconnected network gives 1.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        return@run 1
                    }
                    // Mobile types fall through to the subtype check below. Wi-Fi gives 2, WiMAX
                    // 5, Ethernet 7 and any other type 8.
                    when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
                        ConnectivityManager.TYPE_MOBILE_HIPRI -> {}
                        ConnectivityManager.TYPE_WIFI -> return@run 2
                        ConnectivityManager.TYPE_WIMAX -> return@run 5
                        ConnectivityManager.TYPE_ETHERNET -> return@run 7
                        else -> return@run 8
                    }
                    when (activeNetworkInfo.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> 3
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                        TelephonyManager.NETWORK_TYPE_LTE -> 5
                        TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                        // NR gives 9 only on Android Q or later, and 0 on older releases. Unknown
                        // subtypes give 6.
                        TelephonyManager.NETWORK_TYPE_NR -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                        else -> 6
                    }
                }
                // Only a result of 5 on Android S or later goes through the telephony callback. If
                // that path fails, the tracker still gets 5. On success this branch itself does
                // not call tracker.update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkState == 5) {
                    try {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val displayInfoCallback = DisplayInfoCallback(tracker)
                        telephonyManager.registerTelephonyCallback(
                            tracker.executor,
                            displayInfoCallback
                        )
                        telephonyManager.unregisterTelephonyCallback(displayInfoCallback)
                    } catch (e: RuntimeException) {
                        tracker.update(5)
                    }
                } else {
                    tracker.update(networkState)
                }
            }

            21 -> {
                val jobInfoSchedulerService = target as JobInfoSchedulerService
                val jobParameters = payload as JobParameters
                // false tells the JobScheduler that this job does not need to be rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }

            22 -> {
                val reactHostImpl = target as ReactHostImpl
                val task = payload as Task
                ReactHostImpl.P(reactHostImpl, task)
            }

            23 -> {
                val player = target as PlayerImpl
                val update = payload as PlaybackUpdate
                // pendingAcks counts operations still waiting to be acknowledged. The update is
                // applied only when this subtraction brings it to zero; earlier updates only
                // record discontinuity data.
                player.pendingAcks = player.pendingAcks - update.operationAcks
                if (update.hasPositionDiscontinuity) {
                    // The reason is stored on the player, so it survives updates that arrive while
                    // acknowledgements are still pending.
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.hasPendingDiscontinuity = true
                }
                if (player.pendingAcks == 0) {
                    val newInfo = update.playbackInfo
                    val newTimeline = newInfo.timeline
                    // When the timeline goes from non-empty to empty, the masked window index and
                    // position are reset.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        val timelines = Arrays.asList(*(newTimeline as ListTimeline).timelines)
                        // The combined timeline must hold one child per source holder, and each
                        // holder gets the child at its own index.
                        Checks.checkState(timelines.size == player.sourceHolders.size)
                        for (i in timelines.indices) {
                            player.sourceHolders[i].timeline = timelines[i] as MediaTimeline
                        }
                    }
                    val pendingDiscontinuity = player.hasPendingDiscontinuity
                    var discontinuityPositionUs = -9223372036854775807L
                    var positionDiscontinuity = true
                    if (pendingDiscontinuity) {
                        // A pending discontinuity is dropped when the period stays the same and
                        // the requested position equals the current one.
                        if (newInfo.periodId == player.playbackInfo.periodId &&
                            newInfo.requestedPositionUs == player.playbackInfo.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            if (!newTimeline.isEmpty() && !newInfo.periodId.isAd()) {
                                val periodId: PeriodId = newInfo.periodId
                                val requestedPositionUs = newInfo.requestedPositionUs
                                val periodUid = periodId.periodUid
                                val period: TimelinePeriod = player.period
                                newTimeline.getPeriodByUid(periodUid, period)
                                // For a content period, the period's offset in its window is
                                // added. For example, requested 5,000,000 us plus an offset of
                                // 2,000,000 us gives 7,000,000 us. Ads and empty timelines use the
                                // requested position as is.
                                discontinuityPositionUs = requestedPositionUs + period.positionInWindowUs
                            } else {
                                discontinuityPositionUs = newInfo.requestedPositionUs
                            }
                        }
                    } else {
                        // With no pending discontinuity, the position keeps the same sentinel it
                        // was given as its starting value.
                        discontinuityPositionUs = -9223372036854775807L
                        positionDiscontinuity = false
                    }
                    // The flag is cleared before the update is applied, so the next batch of
                    // acknowledgements starts clean.
                    player.hasPendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        newInfo,
                        1,
                        positionDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        -1,
                        false
                    )
                }
            }

            else -> {
                val callable = target as Callable<*>
                val source = payload as TaskSource
                val continuation = TaskContinuation(source, 0)
                try {
                    val task = callable.call() as Task
                    // The check and the add share the task's lock, so the task cannot complete
                    // between them and leave the continuation never called.
                    synchronized(task.lock) {
                        if (task.complete) {
                            continuation.onComplete(task)
                        } else {
                            task.continuations.add(continuation)
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is checked before the general Exception handler, because a
                    // CancellationException would otherwise be caught by that handler and reported
                    // as an error.
                    source.setCancelled()
                } catch (e: Exception) {
                    source.setError(e)
                }
            }
        }
    }
}

/*
 * Exercises TaskRunnable, which is built from a target, an integer id and a payload, and whose
 * run() picks its action by the id. Each test builds the target and payload that one id expects
 * and calls run once or more through the helper. It then asserts on the target's state, the
 * payload, or what the callbacks recorded. The tests run under Robolectric with native graphics,
 * so bitmaps hold real pixels that the snapshot checks can read. The work-data calls run on an
 * executor thread instead of the test thread.
 */
package app.runner

import android.app.Activity
import android.app.job.JobParameters
import android.graphics.*
import android.media.AudioManager
import android.net.*
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.telephony.*
import androidx.work.impl.workers.ConstraintTrackingWorker
import audio.AudioManagerHolder
import callbacks.TaskCompletion
import com.facebook.react.bridge.*
import com.facebook.react.runtime.ReactHostImpl
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import database.SqlDatabase
import foreground.ForegroundTask
import handlers.SnapshotCallback
import io.invertase.notifee.HeadlessTask
import java.io.File
import java.io.IOException
import java.util.concurrent.*
import mediasource.PeriodId
import mediautil.*
import offline.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.offline.*
import org.maplibre.android.snapshotter.*
import org.maplibre.android.storage.FileSource
import org.maplibre.reactnative.modules.MLRNStaticMapModule
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import playback.PlaybackUpdate
import player.*
import receivers.SwitchingReceiver
import serial.SerialExecutor
import settable.*
import state.StateHolder
import taskkit.*
import tasks.*
import timeline.*
import transforms.StateTransform
import workdata.WorkDataDao
import workresults.RetryResult
import workstore.WorkDataStore

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskRunnableTest {
    /**
     * One Robolectric application, shared by all tests as the context and the source of system
     * services.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a new TaskRunnable on every call, so nothing carries over between calls except
     * through the target and payload objects.
     */
    private fun run(target: Any?, id: Int, payload: Any?) = TaskRunnable(target, id, payload).run()

    @Test
    fun offlineRegionTasks() {
        // Activated twice, so activeCount starts at 2 and each region task below can be seen
        // lowering it by one.
        val source = FileSource().apply { activate(); activate() }
        val seen = ArrayList<String>()
        val deleted = OfflineRegion(source)
        // Id 0 lowers the count to 1 and calls the delete callback while the region is not yet
        // released. The region is released only afterwards, as the later assertTrue shows.
        run(deleted, 0, RegionDeleteCallback { seen += "delete ${source.activeCount} ${deleted.released}" })
        val invalidated = OfflineRegion(source)
        // Id 1 lowers the count again, to 0, but leaves this region unreleased.
        run(invalidated, 1, RegionInvalidateCallback { seen += "invalidate ${source.activeCount}" })
        val observer = object : OfflineRegion.OfflineRegionObserver {
            override fun onStatusChanged(status: OfflineRegionStatus) { seen += "status ${status.downloadState}" }
            override fun onError(error: OfflineRegionError) { seen += "error ${error.reason}" }
        }
        // Id 2 sends an error to onError and id 3 sends a status to onStatusChanged. With a null
        // observer, id 2 does nothing and does not throw, so only one error entry is recorded.
        run(observer, 2, OfflineRegionError("NOT_FOUND", "gone"))
        run(observer, 3, OfflineRegionStatus(1, 2, 3))
        run(null, 2, OfflineRegionError("NOT_FOUND", "gone"))
        // Id 4 passes the plain string to the callback as it is.
        run(RegionErrorCallback { seen += it }, 4, "boom")
        assertEquals(listOf("delete 1 false", "invalidate 0", "error NOT_FOUND", "status 1", "boom"), seen)
        assertTrue(deleted.released)
        assertFalse(invalidated.released)
    }

    @Test
    fun intentAndResultHandOff() {
        val got = ArrayList<Any?>()
        val intent = android.content.Intent("go")
        // Id 5 hands the same Intent object to the handler.
        run(IntentHandler { got += it }, 5, intent)
        val completion = object : TaskCompletion {
            override fun setResult(result: Any?) { got += result }
            override fun setException(e: Exception) { got += e.message }
        }
        // Id 6 calls the producer and passes its value to setResult, or passes an Exception's
        // message through setException. An AssertionError is not an Exception, so it escapes run
        // instead of reaching the completion.
        run(ResultProducer { 42 }, 6, completion)
        run(ResultProducer { throw IOException("io") }, 6, completion)
        assertThrows(AssertionError::class.java) { run(ResultProducer { throw AssertionError() }, 6, completion) }
        assertEquals(listOf(intent, 42, "io"), got)
    }

    @Test
    fun serialExecutorMovesOnAfterAFailure() {
        val queued = ArrayDeque<Runnable>()
        // The lambda is the backing executor, and queued only collects what SerialExecutor hands
        // to it, so the test decides when each runnable runs.
        val serial = SerialExecutor { queued.add(it) }
        val order = ArrayList<String>()
        serial.execute { order += "a"; throw IllegalStateException() }
        serial.execute { order += "b" }
        // Only the first task has been handed on; the second waits inside SerialExecutor until the
        // first has run.
        assertEquals(1, queued.size)
        // The first task's exception reaches the caller, yet the second task is still queued
        // afterwards, so a failed task does not stall the ones behind it.
        assertThrows(IllegalStateException::class.java) { queued.removeFirst().run() }
        queued.removeFirst().run()
        assertEquals(listOf("a", "b"), order)
    }

    @Test
    fun hostStandIns() {
        // A real activity window, because id 8 writes the payload colour to its navigation bar.
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        run(window, 8, Color.RED)
        assertEquals(Color.RED, window.navigationBarColor)
        val context = ReactContext(app)
        // Id 9 emits an event on the context, named by the task's first argument and carrying its
        // second argument as data.
        run(HeadlessTask("notifee_event", "data"), 9, context)
        assertEquals(listOf("notifee_event" to "data"), context.events)
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // JobParameters offers no public constructor, so the one with the most parameters is made
        // accessible and called with 0 for ints, false for booleans and null for everything else.
        val ctor = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }.apply { isAccessible = true }
        val args = ctor.parameterTypes.map {
            when (it) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
        }
        // Id 21 finishes the job on the service without asking for a reschedule.
        run(service, 21, ctor.newInstance(*args.toTypedArray<Any?>()))
        val job = Shadow.extract<ShadowJobService>(service)
        assertTrue(job.isJobFinished && !job.isRescheduleNeeded)
        // Id 22 gives the Task to the host, which keeps it as lastTask.
        val host = ReactHostImpl().also { run(it, 22, Task()) }
        assertNotNull(host.lastTask)
    }

    @Test
    fun foregroundInfoFutureIsHandedOn() {
        val info = SettableResult()
        val target = SettableResult()
        // Id 10: the target stays empty while the future returned by the lambda is unset, and it
        // takes that future's value once the future is set.
        run(ForegroundTask(SettableResult()) { info }, 10, target)
        assertNull(target.value)
        info.set("foreground")
        assertEquals("foreground", target.value)
        // When the ForegroundTask's own future is already cancelled, the lambda is never called,
        // since calling it would throw, and the target receives a CancelledValue.
        val cancelled = SettableResult().apply { cancel(false) }
        val target2 = SettableResult().also { run(ForegroundTask(cancelled) { throw AssertionError() }, 10, it) }
        assertTrue(target2.value is CancelledValue)
    }

    /**
     * Builds one pending request: a snapshotter whose success callback resolves or rejects the
     * promise according to output ("file", "base64" or null), and whose error handler reports for
     * key. The snapshotter is registered under key in the module's snapshotterMap.
     */
    private fun request(module: MLRNStaticMapModule, key: String, output: String?): Pair<MapSnapshotter, Promise> {
        val snapshotter = MapSnapshotter(app)
        val promise = Promise()
        snapshotter.callback = SnapshotRequest(promise, module, JavaOnlyMap().apply { putString("output", output) }, key)
        snapshotter.errorHandler = SnapshotCallback(module, key)
        module.snapshotterMap[key] = snapshotter
        return snapshotter to promise
    }

    @Test
    fun staticMapSnapshots() {
        val module = MLRNStaticMapModule(ReactApplicationContext(app))
        val attributions = arrayOf("© OpenStreetMap contributors")
        val (fileShot, filePromise) = request(module, "file", "file")
        // Id 11 delivers the snapshot to the success callback; with output "file", the promise
        // receives a file URI that points to a PNG.
        run(fileShot, 11, MapSnapshot(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), attributions, true, true))
        val png = BitmapFactory.decodeFile(File(Uri.parse(filePromise.value as String).path!!).path)
        // The 64x16 logo sits 4 px (margin at density 1) inside the bottom left corner.
        assertEquals(255, Color.alpha(png.getPixel(5, 493)))
        // A pixel far from the logo stays fully transparent.
        assertEquals(0, Color.alpha(png.getPixel(5, 5)))
        // A success removes the request from snapshotterMap and clears its error handler.
        assertFalse("file" in module.snapshotterMap || fileShot.errorHandler != null)

        val (b64Shot, b64Promise) = request(module, "b64", "base64")
        run(b64Shot, 11, MapSnapshot(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), attributions, true, false))
        // With output "base64", the promise receives a PNG data URL instead of a file.
        assertTrue((b64Promise.value as String).startsWith("data:image/png;base64,iVBOR"))

        // Too narrow for any text: no logo, the attribution is logged, and with no output it is rejected.
        val narrow = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
        val (noOutShot, noOutPromise) = request(module, "none", null)
        run(noOutShot, 11, MapSnapshot(narrow, attributions, true, true))
        assertEquals(0, Color.alpha(narrow.getPixel(5, 37)))
        assertTrue(ShadowLog.getLogsForTag("Mbgl-MapSnapshotter").single().msg
            .startsWith("Could not generate attribution for snapshot size: 50 x 50."))
        // With no output, the promise is rejected with the module's name as its code.
        assertEquals("MLRNStaticMapModule", noOutPromise.code)
        // This rejection leaves the entry in snapshotterMap but clears the success callback.
        assertTrue("none" in module.snapshotterMap && noOutShot.callback == null)

        val (failed, failedPromise) = request(module, "err", "file")
        // Id 12 passes the message to the error handler. The handler rejects the promise with that
        // message, removes the entry and clears both handlers.
        run(failed, 12, "timed out")
        assertEquals("timed out", failedPromise.message)
        assertFalse("err" in module.snapshotterMap || failed.callback != null || failed.errorHandler != null)
    }

    @Test
    fun constraintWorkerResult() {
        val worker = ConstraintTrackingWorker()
        // Id 13 copies the payload future's value into the worker's mFuture.
        run(worker, 13, SettableResult().apply { set("success") })
        assertEquals("success", worker.mFuture.value)
        // With mAreConstraintsUnmet set, a RetryResult is set instead, even though the payload
        // future holds nothing.
        val unmet = ConstraintTrackingWorker().apply { mAreConstraintsUnmet = true }.also { run(it, 13, SettableResult()) }
        assertTrue(unmet.mFuture.value is RetryResult)
    }

    @Test
    fun runsAtBackgroundPriority() {
        var priority = 0
        // Id 14 runs the payload Runnable, which must find its own thread at background priority.
        run(null, 14, Runnable { priority = Process.getThreadPriority(Process.myTid()) })
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority)
    }

    @Test
    fun workDataRowsDeleted() {
        val db = SqlDatabase(app, null)
        val store = WorkDataStore(WorkDataDao(db))
        // The inserts, both deletions and the query all run together on one executor thread rather
        // than on the test thread.
        val left = Executors.newSingleThreadExecutor().submit<List<String>> {
            val sql = db.openHelper().getWritableDatabase()
            for (id in listOf("a", "b", "c", "d")) sql.execSQL("INSERT INTO work_data (id) VALUES (?)", arrayOf(id))
            // Id 15 deletes every id in the list and skips the null entry, and id 16 deletes a
            // single id. Together they leave only "b" of the four rows.
            run(store, 15, listOf("a", null, "c"))
            run(store, 16, "d")
            sql.rawQuery("SELECT id FROM work_data", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }.get()
        assertEquals(listOf("b"), left)
        // Run on the test's own thread, the same deletion throws IllegalStateException, so these
        // calls need another thread.
        assertThrows(IllegalStateException::class.java) { run(store, 16, "b") }
    }

    @Test
    fun audioManagerSetBeforeGateOpens() {
        val gate = ConditionGate()
        // This thread waits up to 5000 ms for the gate and then reads the holder, so id 17 must
        // store the audio manager before it opens the gate.
        val seen = Executors.newSingleThreadExecutor().submit<AudioManager?> {
            assertTrue(gate.block(5000))
            AudioManagerHolder.audioManager
        }
        // Id 17 stores the context's "audio" system service in AudioManagerHolder and then opens
        // the gate.
        run(app, 17, gate)
        assertSame(app.getSystemService("audio"), seen.get())
    }

    @Test
    fun stateTransformedAndDispatched() {
        val seen = ArrayList<Pair<Int, Any?>>()
        val holder = StateHolder(1, LooperHandler(Handler(Looper.getMainLooper()))) { what, s -> seen += what to s }
        // Id 18 applies the transform at once, so 1 becomes 2. It posts the notification through
        // the handler, so seen stays empty until the main looper is idled.
        run(holder, 18, StateTransform { (it as Int) + 1 })
        assertEquals(2, holder.state)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1 to 2), seen)
        // This handler's looper has quit. The transform still applies and 5 becomes 10, but the
        // notification is dropped and seen keeps its single entry.
        val thread = HandlerThread("gone").apply { start() }
        val orphan = StateHolder(5, LooperHandler(Handler(thread.looper))) { what, s -> seen += what to s }
        thread.quit()
        thread.join()
        run(orphan, 18, StateTransform { (it as Int) * 2 })
        assertEquals(10, orphan.state)
        assertEquals(1, seen.size)
    }

    @Test
    fun networkTypeTracked() {
        // A direct executor, so the tracker's work runs inline on the calling thread.
        val tracker = NetworkTypeTracker(Executor { it.run() })
        // Id 19 registers a SwitchingReceiver whose owner is the tracker.
        run(tracker, 19, app)
        val receiver = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<SwitchingReceiver>().single()
        assertSame(tracker, receiver.owner)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun active(type: Int, subtype: Int) = connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED))
        // A Wi-Fi network plus the connectivity broadcast, delivered once the main looper idles,
        // sets networkType to 2.
        active(ConnectivityManager.TYPE_WIFI, 0)
        app.sendBroadcast(android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, tracker.networkType)
        // An LTE network whose display info carries the NR NSA override gives a networkType of 10.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setTelephonyDisplayInfo(
            ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA))
        active(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        // Id 20 runs the receiver's handling directly with the context, without sending a
        // broadcast.
        run(receiver, 20, app)
        assertEquals(10, tracker.networkType)
        // With no active network, the type falls to 1.
        connectivity.setActiveNetworkInfo(null)
        run(receiver, 20, app)
        assertEquals(1, tracker.networkType)
    }

    @Test
    fun playbackInfoUpdateApplied() {
        val player = PlayerImpl()
        // The current info has a single period; two source holders and two pending acks prepare
        // the update that follows.
        player.playbackInfo = PlaybackSnapshot(ListTimeline(arrayOf(MediaTimeline(listOf(TimelinePeriod("p0"))))), PeriodId("p0"), 0, 7)
        player.sourceHolders += listOf(SourceHolder(), SourceHolder())
        player.pendingAcks = 2
        val first = MediaTimeline(listOf(TimelinePeriod("p0")))
        val second = MediaTimeline(listOf(TimelinePeriod("p1", 500_000)))
        val info = PlaybackSnapshot(ListTimeline(arrayOf(first, second)), PeriodId("p1"), 2_000_000, 0)
        // The second argument is subtracted from pendingAcks, taking it from 2 to 1. The
        // discontinuity is held, but nothing is applied yet.
        run(player, 23, PlaybackUpdate(info, 1, true, 3))
        assertTrue(player.pendingAcks == 1 && player.hasPendingDiscontinuity && player.lastUpdate == null)
        // This update brings pendingAcks to 0, so it is applied. Each source holder takes one
        // child timeline in order and playbackInfo is replaced. lastUpdate carries the held
        // discontinuity flag and reason 3, not this update's false and 0. The reported 2_500_000
        // equals the snapshot's 2_000_000 plus the 500_000 given to period p1.
        run(player, 23, PlaybackUpdate(info, 1, false, 0))
        assertEquals(listOf(first, second), player.sourceHolders.map { it.timeline })
        assertSame(info, player.playbackInfo)
        assertEquals(listOf(1, true, 3, 2_500_000L, -1, false), player.lastUpdate)
        assertFalse(player.hasPendingDiscontinuity)
        // To an empty timeline: masking reset, the requested position reported as it is.
        player.maskingWindowIndex = 1
        player.maskingPositionMs = 40
        val empty = PlaybackSnapshot(ListTimeline(emptyArray()), PeriodId("p1"), 9, 0)
        // Subtracting 0 leaves pendingAcks at 0, so this update applies at once.
        run(player, 23, PlaybackUpdate(empty, 0, true, 2))
        assertEquals(-1 to 0L, player.maskingWindowIndex to player.maskingPositionMs)
        assertEquals(listOf(1, true, 2, 9L, -1, false), player.lastUpdate)
        // With one holder for two child timelines, applying the update fails with
        // IllegalStateException.
        player.sourceHolders.removeAt(1)
        assertThrows(IllegalStateException::class.java) { run(player, 23, PlaybackUpdate(info, 0, false, 0)) }
    }

    @Test
    fun continuationRunsNowOrWhenTheTaskCompletes() {
        val done = TaskSource().apply { setResult("r") }
        // Id 99 calls the Callable; if the task it returns is already complete, that task's result
        // is copied into the source at once.
        val now = TaskSource().also { run(Callable { done.task }, 99, it) }
        assertEquals("r", now.task.result)
        val pending = TaskSource()
        // If the returned task is still pending, the source completes when it does, here carrying
        // its error.
        val later = TaskSource().also { run(Callable { pending.task }, 99, it) }
        assertFalse(later.task.complete)
        pending.setError(IOException("late"))
        assertEquals("late", later.task.error?.message)
        // A CancellationException from the Callable cancels the source; any other exception
        // becomes the source's error.
        val cancelled = TaskSource().also { run(Callable<Task> { throw CancellationException() }, 99, it) }
        assertTrue(cancelled.task.cancelled)
        val failed = TaskSource().also { run(Callable<Task> { throw IOException("call") }, 99, it) }
        assertEquals("call", failed.task.error?.message)
    }
}

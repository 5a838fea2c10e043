/*
 * Checks, one test per group of kinds, where DispatchRunnable sends its payload for each kind:
 * which method it calls, which field it sets or which listener hears it. Each test builds real
 * targets or Robolectric shadows, runs the dispatcher synchronously, then asserts on recorded
 * calls or state. Work that is posted to a handler, as with kind 6, only shows up after the main
 * looper is idled. A kind with no listed case, such as 99, is expected to reach every member of a
 * Group.
 */
package app.dispatch

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.*
import android.graphics.drawable.*
import android.media.metrics.*
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.*
import android.view.View
import binding.ResultBinder
import cache.*
import com.facebook.react.bridge.Promise
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.devsupport.inspector.TracingState
import com.renmefen.reply
import com.renmefen.serve
import com.renmefen.url
import com.reactnativecommunity.geolocation.n_2
import common.Acceptor
import deferred.Deferred
import events.*
import executor.*
import fonts.TypefaceLoader
import frames.Frame
import group.*
import hosting.Host
import icons.IconView
import image.ImageLoader
import indicator.*
import java.io.*
import java.lang.reflect.Proxy
import java.util.concurrent.*
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.storage.FileSource
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import playback.*
import player.HostAction
import player.PlayerWrapper
import player.StateChange
import playlist.*
import playlist.Binder
import provider.*
import render.Renderer
import results.Result
import session.*
import signals.Event
import signals.EventDispatcher
import tasks.Consumer
import texture.TextureHolder
import video.MediaHost
import wrapper.Wrapper

/**
 * Robolectric supplies the application, the loopers, the shadows and the log that these tests
 * inspect.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * The Robolectric application, used as a context for views and as the target that starts
     * activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a dispatcher and runs it at once on the test thread; the three-argument form takes a
     * target, a kind and a payload.
     */
    private fun run(target: Any?, kind: Int, payload: Any?) = DispatchRunnable(target, kind, payload).run()

    /**
     * Records every id and payload that the player's ListenerSet sends, in order, by adding a
     * listener straight to its list.
     */
    private fun playerEvents(player: PlayerImpl) =
        ArrayList<Pair<Int, EventPayload>>().also { got -> player.listeners.listeners.add(ListenerSet.Listener { id, p -> got += id to p }) }

    @Test
    fun metricsEventsReachPlaybackSession() {
        // Each entry pairs a called method's name with the argument it got at index 1.
        val calls = ArrayList<Pair<String, Any?>>()
        val api = IMediaMetricsManager::class.java
        // A java.lang.reflect.Proxy implements IMediaMetricsManager, records each call and returns
        // null, so no real metrics service is needed.
        val service = Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { _, m, a -> calls += m.name to a?.get(1); null } as IMediaMetricsManager
        val listener = PlaybackListener(MediaMetricsManager(service, 0).createPlaybackSession())
        val track = TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO).build()
        val network = NetworkEvent.Builder().setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build()
        val error = PlaybackErrorEvent.Builder().setException(IOException("x")).build()
        val metrics = PlaybackMetrics.Builder().build()
        val state = PlaybackStateEvent.Builder().setState(PlaybackStateEvent.STATE_PLAYING).build()
        run(listener, 0, track)
        // The two-argument constructor is used for network and error events, with no kind number.
        DispatchRunnable(listener, network).run()
        DispatchRunnable(listener, error).run()
        run(listener, 3, metrics)
        run(listener, 4, state)
        // Expects each event to reach its matching report method exactly once, in the order it was
        // dispatched.
        assertEquals(listOf("reportTrackChangeEvent" to track, "reportNetworkEvent" to network, "reportPlaybackErrorEvent" to error,
            "reportPlaybackMetrics" to metrics, "reportPlaybackStateEvent" to state), calls)
    }

    @Test
    fun decoderReleasedEventsGoThroughCollector() {
        val player = PlayerImpl()
        val seen = ArrayList<Triple<Int, String?, Int>>()
        // The listener checks that the info it receives is the one held inside the payload, then
        // records id, name and kind.
        player.analytics.listeners.add(EventCollector.Listener { info, id, a -> assertSame(info, a.info); seen += Triple(id, a.name, a.kind) })
        // Kind 5 through a Host and kind 27 through an EventDispatcher are both expected to reach
        // the player's analytics listeners, each carrying its payload string as the name.
        run(Host(ComponentListener(player), null), 5, "audio")
        run(EventDispatcher(ComponentListener(player)), 27, "video")
        assertEquals(listOf(Triple(1012, "audio", 3), Triple(1019, "video", 1)), seen)
    }

    @Test
    fun hostActionPostedOnHandler() {
        val player = PlayerImpl()
        val got = playerEvents(player)
        val change = StateChange()
        // With a handler, kind 6 is expected to post its work rather than deliver it at once.
        run(ResultBinder(PlayerWrapper(Host(ComponentListener(player), Handler(Looper.getMainLooper())))), 6, change)
        // With no handler, this call is expected to deliver nothing at all, since only one event
        // arrives after idling.
        run(ResultBinder(PlayerWrapper(Host(ComponentListener(player), null))), 6, change)
        // Nothing has arrived before the looper runs, so neither call delivered synchronously.
        assertTrue(got.isEmpty())
        // Running the main looper's queued messages delivers the posted action.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one event arrives, and it carries the same StateChange object.
        assertSame(change, got.single().second.value)
    }

    @Test
    fun valuesReachTheirTargets() {
        val icon = IconView(app)
        val drawable = ColorDrawable(1)
        // Kinds 7, 10 and 12 each assign their payload to a field of the target: the drawable, the
        // bitmap and the typeface.
        run(icon, 7, drawable)
        assertSame(drawable, icon.drawable)
        val loader = ImageLoader()
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        run(loader, 10, bitmap)
        assertSame(bitmap, loader.bitmap)
        val fonts = TypefaceLoader()
        run(fonts, 12, Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, fonts.typeface)
        val got = ArrayList<Any?>()
        val (result, frame) = Result() to Frame()
        // Kinds 11, 16 and 17 call the target's single method with the payload; the list checks
        // both order and identity.
        run(Consumer { got += it }, 11, result)
        run(Acceptor<Any?> { got += it }, 16, "v")
        run(Renderer { got += it }, 17, frame)
        assertEquals(listOf(result, "v", frame), got)
    }

    @Test
    fun sessionRequestOnlyWhileReferencedAndNotCancelled() {
        val looper = Looper.getMainLooper()
        val source = Request()
        val live = SessionManager(1, looper)
        val loader = Loader(live, 4, false)
        // A manager with refCount 1 and an uncancelled loader yield a request built from the
        // manager's looper, the loader's index and the payload, with flag false.
        run(loader, 8, source)
        val request = loader.request!!
        assertEquals(listOf(looper, 4, source, false), listOf(request.looper, request.index, request.source, request.flag))
        val released = SessionManager(0, looper)
        val unreferenced = Loader(released, 0, false)
        val cancelled = Loader(live, 1, true)
        // A manager with refCount 0 and a cancelled loader are each expected to yield no request.
        run(unreferenced, 8, source)
        run(cancelled, 8, source)
        // The elvis chain is null only if both requests are null and the released manager has no
        // pending loader.
        assertNull(unreferenced.request ?: cancelled.request ?: released.pending.firstOrNull())
        // Only the loader that got a request is recorded as pending on the live manager.
        assertEquals(listOf(loader), live.pending)
    }

    @Test
    fun cacheEntryPinnedAndLoaded() {
        // A real temporary file lets kind 13 load the playlist from a file URI.
        val file = File.createTempFile("list", ".m3u8").apply { writeText("#EXTM3U") }
        val uri = Uri.fromFile(file)
        // loadPending starts true, so the test can see kind 13 clear it.
        val entry = CacheEntry().apply { loadPending = true }
        val cache = Cache().apply { entries[uri] = entry }
        // Kind 9 goes from the Binder through Registry and Holder to the cache and pins the entry
        // for the config's URI.
        run(Binder(Registry(Holder(cache))), 9, Config(uri))
        assertTrue(entry.pinned)
        run(entry, 13, uri)
        assertFalse(entry.loadPending)
        assertEquals("#EXTM3U", String(entry.data!!))
        // A local server answers every request with status 200 and different bytes, so the second
        // load shows the data replaced over HTTP.
        val server = serve { it.reply(200, "#EXT-X".toByteArray()) }
        run(entry, 13, Uri.parse(server.url(file.name)))
        // The server can be stopped before the check because the load has already finished when
        // run returns.
        server.stop(0)
        assertEquals("#EXT-X", String(entry.data!!))
    }

    @Test
    fun callableRunsIntoFuture() {
        val boom = IOException("boom")
        val ok = SimpleSettableFuture<Any?>()
        // Kind 14 runs the Callable and sets the future with its return value.
        run(ok, 14, Callable { 7 })
        assertEquals(7, ok.get())
        val bad = SimpleSettableFuture<Any?>()
        // A throwing Callable is expected to fail the future, whose get wraps that same
        // IOException in an ExecutionException.
        run(bad, 14, Callable { throw boom })
        assertSame(boom, assertThrows(ExecutionException::class.java) { bad.get() }.cause)
        val value = CallableFuture()
        // Kind 23 swaps the roles: the Callable is the target and the payload wraps the
        // CallableFuture.
        run(Callable { "v" }, 23, Wrapper(value))
        assertEquals("v", value.value)
        val failed = CallableFuture()
        run(Callable { throw boom }, 23, Wrapper(failed))
        // On failure the exception is recorded and the value stays null.
        assertEquals(listOf(boom, null), listOf(failed.exception, failed.value))
    }

    @Test
    fun offlineRegionStoppedAndPromiseResolved() {
        // The region starts in download state 1; kind 15 is expected to set state 0 and resolve
        // the promise with null.
        val region = OfflineRegion(FileSource()).apply { setDownloadState(1) }
        val promise = Promise()
        run(region, 15, promise)
        assertNull(promise.await(0).value)
        assertEquals(0, region.state)
    }

    @Test
    fun activityStartedOrFailureLogged() {
        // FLAG_ACTIVITY_NEW_TASK is set because the intent is started from the application
        // context, not from an activity.
        val intent = Intent(app, Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        run(app, 18, intent)
        assertSame(intent, shadowOf(app).nextStartedActivity)
        // A wrapper whose startActivity always throws drives the failure path.
        val failing = object : ContextWrapper(app) {
            override fun startActivity(intent: Intent?) = throw ActivityNotFoundException("none")
        }
        run(failing, 18, intent)
        // The failure is expected to be logged once under the tag IntentUtils with the exception
        // attached, not rethrown.
        assertTrue(ShadowLog.getLogsForTag("IntentUtils").single().throwable is ActivityNotFoundException)
    }

    @Test
    fun tracingIndicatorHiddenOrRelabelledAndShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = IndicatorPopup(activity)
        var taps = 0
        // The click callback counts taps, so the test can check that tapping the row calls it.
        val indicator = Indicator(popup) { taps++ }
        // Reads back the status dot's fill color, the status text and the tooltip text.
        val shown = { listOf((popup.statusIndicator.background as GradientDrawable).color!!.defaultColor, "${popup.statusLabel.text}", "${popup.tooltipLabel.text}") }
        // The tooltip text depends on whether the device reports a touchscreen feature.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
        // Tracing in background mode is expected to show the popup.
        run(indicator, 19, TracingState.ENABLED_IN_BACKGROUND_MODE)
        assertTrue(popup.dialog.isShowing)
        assertEquals(listOf(-65536, "Profiling Active", "Tap to open"), shown())
        (popup.statusLabel.parent as View).performClick()
        assertEquals(1, taps)
        // Tracing in CDP mode hides the popup.
        run(indicator, 19, TracingState.ENABLED_IN_CDP_MODE)
        assertFalse(popup.dialog.isShowing)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
        // Disabled tracing shows the popup again, now with the tooltip for a device without a
        // touchscreen.
        run(indicator, 19, TracingState.DISABLED)
        assertTrue(popup.dialog.isShowing)
        assertEquals(listOf(-7829368, "Profiling Stopped", "Press \u2630 to restart"), shown())
        // An indicator with no popup and no callback must run without throwing.
        run(Indicator(null, null), 19, TracingState.DISABLED)
    }

    @Test
    fun deferredProvidedOnceAndCollectedOrParked() {
        val handed = ArrayList<Deferred<Any?>?>()
        // The handler records every deferred handed to it.
        val provider = Provider<Any?>(Acceptor { handed.add(it) })
        val deferred = Deferred<Any?> { 5 }
        // Kind 20 sets the delegate, passes it to the handler once and then clears the handler.
        run(provider, 20, deferred)
        assertSame(deferred, provider.delegate)
        assertEquals(listOf(deferred), handed)
        assertNull(provider.handler)
        // A second delegate is rejected with IllegalStateException, and the first one stays.
        assertThrows(IllegalStateException::class.java) { run(provider, 20, Deferred<Any?> { 6 }) }
        assertSame(deferred, provider.delegate)
        val parked = Collector<Any?>(null)
        // While values is null, the deferred is parked unresolved in pending.
        run(parked, 21, deferred)
        assertEquals(listOf(deferred), parked.pending)
        val collecting = Collector<Any?>(ArrayList())
        // With a list present, the deferred is resolved and its result, 5, is added in its place.
        run(collecting, 21, deferred)
        assertEquals(listOf(5), collecting.values)
    }

    @Test
    fun priorityAndPolicyAppliedBeforeRunnable() {
        // A policy that differs from the default lets the test see that it was installed.
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
        var priority: Int? = null
        // Kind 22 is expected to apply the priority and policy to the running thread before the
        // wrapped Runnable runs, so the Runnable reads the background priority.
        run(PriorityRunnable(Process.THREAD_PRIORITY_BACKGROUND, policy), 22, Runnable { priority = Process.getThreadPriority(Process.myTid()) })
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority)
        // The two policies are compared by their string forms.
        assertEquals(policy.toString(), StrictMode.getThreadPolicy().toString())
        // Restores a lax policy so that later tests on this thread are not affected.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
    }

    @Test
    fun nfcForegroundDispatchEnabled() {
        // NfcAdapter.getDefaultAdapter returns an adapter only when the NFC feature is present, so
        // the feature is enabled first.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        // Kind 24 enables foreground dispatch for the activity passed as the payload.
        run(adapter, 24, activity)
        assertSame(activity, shadowOf(adapter).enabledActivity)
    }

    @Test
    fun mediaCallbackReachesHostAndPlayer() {
        val callback = object : MediaCallback {}
        var changed: MediaCallback? = null
        // Kind 25 on this wrapper is expected to hand the callback to the MediaHost's Callback.
        run(n_2(MediaHost { changed = it }), 25, callback)
        assertSame(callback, changed)
        val player = PlayerImpl()
        val got = playerEvents(player)
        // Kind 26 sets the player's current callback and emits exactly one player event.
        run(EventDispatcher(ComponentListener(player)), 26, callback)
        assertSame(callback, player.currentMediaCallback)
        val (id, payload) = got.single()
        assertEquals(listOf(25, 15), listOf(id, payload.kind))
        assertSame(callback, payload.value)
    }

    /**
     * Records that release was called while still releasing the real texture.
     */
    private class Texture : SurfaceTexture(0) {
        var released = false
        override fun release() { released = true; super.release() }
    }

    @Test
    fun playersSwitchedToNewSurfaceThenOldReleased() {
        // Two players check that every listener receives the new surface.
        val players = List(2) { PlayerImpl() }
        val holder = TextureHolder().apply { players.forEach { listeners.add(ComponentListener(it)) } }
        val first = Texture()
        // The first texture creates the holder's surface.
        run(holder, 28, first)
        val firstSurface = holder.surface!!
        val second = Texture()
        // A second texture replaces both the texture and the surface.
        run(holder, 28, second)
        assertSame(second, holder.surfaceTexture)
        players.forEach { assertSame(holder.surface, it.videoSurface) }
        // The old texture is released and its surface is no longer valid, while the new pair stays
        // usable.
        assertTrue(first.released && !firstSurface.isValid)
        assertTrue(!second.released && holder.surface!!.isValid)
    }

    @Test
    fun otherKindsReachEveryGroupMember() {
        val group = Group()
        val got = ArrayList<Pair<Event?, Boolean>>()
        // Two members record each event together with the flag they receive.
        repeat(2) { group.members.add(Member { e, flag -> got += e to flag }) }
        val event = Event()
        // A kind with no listed case, such as 99, is expected to reach every member with flag
        // false.
        run(group, 99, event)
        assertEquals(listOf(event to false, event to false), got)
    }
}

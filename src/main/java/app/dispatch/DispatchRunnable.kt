/*
 * Wraps a small deferred action as an integer kind plus two untyped operands, so that one Runnable
 * class can carry many different actions to a handler, executor or UI thread. When run() is
 * called, it branches on kind, casts target and payload to the types that branch expects, and
 * passes them on. The branches report playback metrics and analytics events, swap render surfaces,
 * update caches and loaders, complete futures, start activities, refresh a tracing indicator and
 * hand deferred values to providers and collectors. The object keeps no state of its own beyond
 * its three fields. The provider, collector and group branches lock on their target while they
 * touch its shared fields. Kinds 0 to 28 each have a branch, and any other value goes to the group
 * broadcast.
 */
package app.dispatch

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.view.Surface

import app.notifee.core.Logger

import binding.ResultBinder

import cache.CacheEntry

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.devsupport.inspector.TracingState
import com.renmefen.smartguard.GuardScannerModule
import com.reactnativecommunity.geolocation.n_2

import common.Acceptor

import deferred.Deferred

import events.EventPayload

import executor.CallableFuture
import executor.PriorityRunnable

import fonts.TypefaceLoader

import frames.Frame

import group.Group

import hosting.Host

import icons.IconView

import image.ImageLoader

import indicator.Indicator
import indicator.IndicatorPopup

import java.util.concurrent.Callable

import media.MediaCallback
import media.Request

import org.maplibre.android.offline.OfflineRegion

import playback.ComponentListener
import playback.PlayerImpl

import player.HostAction
import player.PlayerWrapper
import player.StateChange

import playlist.Binder
import playlist.Config
import playlist.Holder

import provider.Collector
import provider.Provider

import render.Renderer

import results.Result

import session.Loader
import session.SessionManager

import signals.Event
import signals.EventDispatcher

import tasks.Consumer

import texture.TextureHolder

import video.MediaHost

import wrapper.Wrapper

/**
 * Runs one of several small deferred actions; [kind] selects the action,
 * [target] and [payload] are its two operands.
 */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run(). The type of each operand is checked only when run() casts it,
     * so a wrong pairing fails with a ClassCastException at run time, not when the object is
     * built.
     */
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val payload: Any?

    constructor(listener: PlaybackListener, networkEvent: NetworkEvent) {
        // Fixes kind 1, so run() treats payload as a NetworkEvent for the listener's reporter.
        kind = 1; this.target = listener; this.payload = networkEvent
    }

    constructor(listener: PlaybackListener, errorEvent: PlaybackErrorEvent) {
        // Fixes kind 2, the playback error report branch. Kinds 0, 3 and 4 have no such
        // constructor and are built through the general constructor.
        kind = 2; this.target = listener; this.payload = errorEvent
    }

    /**
     * General form; note the argument order is target, kind, payload. The caller must pair kind
     * with operands of the types that run() casts to for that kind.
     */
    constructor(target: Any?, kind: Int, payload: Any?) {
        this.kind = kind; this.target = target; this.payload = payload
    }

    override fun run() {
        when (kind) {
            // Kinds 0 to 4 all forward the payload to the listener's reporter. Only the reporting
            // method and the payload type differ.
            0 -> (this.target as PlaybackListener).reporter.reportTrackChangeEvent(this.payload as TrackChangeEvent)
            1 -> (this.target as PlaybackListener).reporter.reportNetworkEvent(this.payload as NetworkEvent)
            2 -> (this.target as PlaybackListener).reporter.reportPlaybackErrorEvent(this.payload as PlaybackErrorEvent)
            3 -> (this.target as PlaybackListener).reporter.reportPlaybackMetrics(this.payload as PlaybackMetrics)
            4 -> (this.target as PlaybackListener).reporter.reportPlaybackStateEvent(this.payload as PlaybackStateEvent)
            5 -> {
                val host: Host = this.target as Host
                val name: String? = this.payload as String?
                val listener: ComponentListener = host.listener as ComponentListener
                val collector: EventCollector = listener.player.analytics
                val eventInfo: EventInfo = collector.currentEventTime()
                // Sends event code 1012 stamped with the collector's current event time. The same
                // EventInfo is used for the send call and inside the action, so both carry one
                // timestamp.
                collector.send(eventInfo, 1012, EventAction(eventInfo, name, 3))
            }
            6 -> {
                val binder: ResultBinder = this.target as ResultBinder
                val stateChange: StateChange? = this.payload as StateChange?
                val host: Host = (binder.plugin as PlayerWrapper).host
                val handler: Handler? = host.handler
                if (handler != null) {
                    // The state change is posted to the host's own handler only when the host has
                    // one. With no handler, this change is dropped.
                    handler.post(HostAction(host, stateChange, 1))
                }
            }
            7 -> (this.target as IconView).setIcon(this.payload as Drawable)
            8 -> {
                val loader: Loader = this.target as Loader
                val request: Request? = this.payload as Request?
                val manager: SessionManager = loader.manager
                // Creates the request only while the manager is still referenced and the loader
                // was not cancelled. The looper is forced non-null here, so a manager with
                // references but no looper throws.
                if (manager.refCount != 0 && !loader.cancelled) {
                    val looper: Looper = manager.looper!!
                    loader.request = manager.createRequest(looper, loader.index, request, false)
                    // The loader's request is stored before the loader joins pending, so anything
                    // reading pending sees it already filled in.
                    manager.pending.add(loader)
                }
            }
            9 -> {
                val binder: Binder = this.target as Binder
                ((binder.registry.holder as Holder).cache.entries[(this.payload as Config).uri] as CacheEntry).setPinned(true)
            }
            10 -> ImageLoader.deliverBitmap(this.target as ImageLoader, this.payload as Bitmap?)
            11 -> (this.target as Consumer).accept(this.payload as Result?)
            12 -> (this.target as TypefaceLoader).onTypefaceRetrieved(this.payload as Typeface?)
            13 -> {
                val entry: CacheEntry = this.target as CacheEntry
                val uri: Uri? = this.payload as Uri?
                entry.loadPending = false
                // loadPending is cleared before load is called, so the flag is already false while
                // load runs.
                entry.load(uri)
            }
            14 -> MessageQueueThreadImpl.a(
                this.target as SimpleSettableFuture<Any?>,
                this.payload as Callable<Any?>
            )
            15 -> {
                val region: OfflineRegion = this.target as OfflineRegion
                val promise: Promise = this.payload as Promise
                // The download state is set to 0 before the promise resolves with null, so the
                // caller resumes after the region's state has changed.
                region.setDownloadState(0)
                promise.resolve(null)
            }
            16 -> (this.target as Acceptor<Any?>).accept(this.payload)
            17 -> (this.target as Renderer).handle(this.payload as Frame?)
            18 -> {
                val context: Context = this.target as Context
                val intent: Intent? = this.payload as Intent?
                try {
                    // A null intent is passed as is. Any exception from starting the activity is
                    // logged under the "IntentUtils" tag and goes no further.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Logger.e("IntentUtils", "An error occurred whilst trying to start activity on Ui Thread", e)
                }
            }
            19 -> {
                val indicator: Indicator = this.target as Indicator
                val tracingState: TracingState? = this.payload as TracingState?
                val popup: IndicatorPopup? = indicator.holder
                if (popup != null) {
                    val context: Context = popup.context
                    val dialog: Dialog = popup.dialog
                    // In CDP mode the dialog is hidden and its labels are left as they were.
                    // Background mode shows red with an open hint, and any other state shows gray
                    // with a restart hint. In both of those cases the hint text depends on whether
                    // the device reports a touchscreen.
                    if (tracingState == TracingState.ENABLED_IN_CDP_MODE) {
                        dialog.hide()
                    } else {
                        if (tracingState == TracingState.ENABLED_IN_BACKGROUND_MODE) {
                            (popup.statusIndicator.background as GradientDrawable).setColor(Color.RED)
                            popup.statusLabel.text = "Profiling Active"
                            popup.tooltipLabel.text =
                                if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
                                    "Tap to open" else "Press \u2630 to open"
                        } else {
                            (popup.statusIndicator.background as GradientDrawable).setColor(Color.GRAY)
                            popup.statusLabel.text = "Profiling Stopped"
                            popup.tooltipLabel.text =
                                if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
                                    "Tap to restart" else "Press \u2630 to restart"
                        }
                        dialog.show()
                    }
                }
                // After the popup is updated, the holder is read again, bound to the indicator's
                // callback, and its dialog is hidden or shown by the same CDP-mode rule. These
                // safe calls do nothing when there is no holder.
                indicator.holder?.bind(indicator.callback)
                if (tracingState == TracingState.ENABLED_IN_CDP_MODE) {
                    indicator.holder?.dialog?.hide()
                } else {
                    indicator.holder?.dialog?.show()
                }
            }
            20 -> {
                val provider: Provider<Any?> = this.target as Provider<Any?>
                val deferred: Deferred<Any?>? = this.payload as Deferred<Any?>?
                check(provider.delegate === Provider.NONE) { "provide() can be called only once." }
                // Under the provider's lock, the pending handler is taken and cleared and the
                // delegate is stored, as one step. The handler is called after the lock is
                // released.
                val handler = synchronized(provider) {
                    val pendingHandler = provider.handler
                    provider.handler = null
                    provider.delegate = deferred
                    pendingHandler
                }
                // The pending handler must still have been set; it is handed the deferred.
                handler!!.accept(deferred)
            }
            21 -> {
                val collector: Collector<Any?> = this.target as Collector<Any?>
                val deferred: Deferred<Any?> = this.payload as Deferred<Any?>
                synchronized(collector) {
                    val values = collector.values
                    // A null values list means the collector is not yet collecting values, so the
                    // deferred is queued in pending. Otherwise its value is read with get() and
                    // added, all while the collector stays locked.
                    if (values == null) {
                        collector.pending.add(deferred)
                    } else {
                        values.add(deferred.get())
                    }
                }
            }
            22 -> {
                val priorityRunnable: PriorityRunnable = this.target as PriorityRunnable
                val runnable: Runnable = this.payload as Runnable
                // The thread priority and the optional StrictMode policy are applied before the
                // wrapped runnable runs. Neither is restored afterward, so both stay on the thread
                // that ran this.
                android.os.Process.setThreadPriority(priorityRunnable.priority)
                val strictModePolicy: StrictMode.ThreadPolicy? = priorityRunnable.policy
                if (strictModePolicy != null) {
                    StrictMode.setThreadPolicy(strictModePolicy)
                }
                runnable.run()
            }
            23 -> {
                val task: Callable<*> = this.target as Callable<*>
                val future: CallableFuture = (this.payload as Wrapper).future as CallableFuture
                // Whatever call() returns completes the future. Any Exception it throws completes
                // the future with that exception instead.
                try {
                    future.set(task.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
            // Both the adapter and the activity may be null and are passed through unchanged.
            24 -> GuardScannerModule.updateNfcDispatch(this.target as NfcAdapter?, this.payload as Activity?)
            25 -> {
                val locator: n_2 = this.target as n_2
                val mediaCallback: MediaCallback? = this.payload as MediaCallback?
                (locator.b as MediaHost).callback.onChanged(mediaCallback)
            }
            26 -> {
                val dispatcher: EventDispatcher = this.target as EventDispatcher
                val mediaCallback: MediaCallback? = this.payload as MediaCallback?
                val listener: ComponentListener = dispatcher.listener as ComponentListener
                val player: PlayerImpl = listener.player
                // The callback is stored on the player before event 25 is sent, so any listener
                // that reads the player during the event sees the new value.
                player.currentMediaCallback = mediaCallback
                player.listeners.sendEvent(25, EventPayload(15, mediaCallback))
            }
            27 -> {
                val dispatcher: EventDispatcher = this.target as EventDispatcher
                val name: String? = this.payload as String?
                val listener: ComponentListener = dispatcher.listener as ComponentListener
                val collector: EventCollector = listener.player.analytics
                val eventInfo: EventInfo = collector.currentEventTime()
                // Works like kind 5, but with event code 1019 and action flag 1.
                collector.send(eventInfo, 1019, EventAction(eventInfo, name, 1))
            }
            28 -> {
                val holder: TextureHolder = this.target as TextureHolder
                val surfaceTexture: SurfaceTexture = this.payload as SurfaceTexture
                val previousTexture: SurfaceTexture? = holder.surfaceTexture
                val previousSurface: Surface? = holder.surface
                // A Surface is built on the new texture and stored in the holder before any
                // listener is updated.
                val newSurface = Surface(surfaceTexture)
                holder.surfaceTexture = surfaceTexture
                holder.surface = newSurface
                // Every listener's player is moved to the new surface before the old texture and
                // surface are released, so no player is left on a released surface.
                for (listener in holder.listeners) {
                    listener.player.setSurface(newSurface)
                }
                if (previousTexture != null) {
                    previousTexture.release()
                }
                if (previousSurface != null) {
                    previousSurface.release()
                }
            }
            else -> {
                val group: Group = this.target as Group
                val event: Event? = this.payload as Event?
                synchronized(group.lock) {
                    val members = group.members
                    val size = members.size
                    var i = 0
                    while (i < size) {
                        val member = members.get(i)
                        i++
                        member.onEvent(event, false)
                    }
                }
            }
        }
    }
}

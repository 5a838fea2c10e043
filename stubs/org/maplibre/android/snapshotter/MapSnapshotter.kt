// Stand-in for MapLibre's map snapshotter: its context, pending request and error callback, and the
// attribution text it draws on a snapshot.
package org.maplibre.android.snapshotter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import handlers.SnapshotCallback
import tasks.SnapshotRequest
import text.TextJoiner

class MapSnapshotter(@JvmField val context: Context) {
    @JvmField var callback: SnapshotRequest? = null
    @JvmField var errorHandler: SnapshotCallback? = null

    /** A measured, laid-out attribution text for [snapshot] at [scale]; the short form leaves out the © signs. */
    fun createTextView(snapshot: MapSnapshot, shortText: Boolean, scale: Float): TextView {
        val joined = TextJoiner.join(snapshot.attributions)
        val view = TextView(context)
        view.setSingleLine(true)
        view.textSize = 10 * scale
        view.setTextColor(Color.BLACK)
        // Plain joined text; MapLibre's snapshotter renders attribution HTML and adds a rounded
        // background.
        view.text = if (shortText) joined.replace("© ", "") else joined
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}

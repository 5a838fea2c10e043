/*
 * The listener list is copy-on-write, so iterating it during an add sees a fixed snapshot; the
 * texture and surface start out null.
 */
package texture

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList
import playback.ComponentListener

/** The texture and surface that the [listeners]' players render onto. */
class TextureHolder {
    @JvmField var surfaceTexture: SurfaceTexture? = null
    @JvmField var surface: Surface? = null
    @JvmField val listeners = CopyOnWriteArrayList<ComponentListener>()
}

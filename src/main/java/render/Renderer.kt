/*
 * A fun interface, so a lambda can serve as a renderer.
 */
package render

import frames.Frame

fun interface Renderer {
    fun handle(frame: Frame?)
}

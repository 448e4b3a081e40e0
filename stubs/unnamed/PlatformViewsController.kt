/*
 * Stand-in for the Flutter engine's platform-views controller: the state that the platform-view
 * commands read, with no views drawn.
 */
package unnamed

import android.content.Context
import android.util.SparseArray
import kotlin.math.roundToInt

class PlatformViewsController(@JvmField val n: Context) {
    @JvmField val m = ViewTypeRegistry()
    /** The attached Flutter view. */
    @JvmField var o: Any? = null
    @JvmField val p = EngineFlags()
    /** The texture registry. */
    @JvmField var q: Any? = null
    /** The text input plug-in. */
    @JvmField var r: io.flutter.plugin.editing.b? = null
    /** Views shown through a virtual display. */
    @JvmField val u = SparseArray<PlatformViewHolder>()
    /** The other platform views. */
    @JvmField val w = SparseArray<Any>()
    @JvmField val x = SparseArray<Any>()
    @JvmField val z = SparseArray<ViewEntry>()
    @JvmField var C = false
    @JvmField val F = TouchEventStore()

    /** Logical pixels to physical ones. */
    fun e(logical: Double): Int = (logical * n.resources.displayMetrics.density).roundToInt()

    /** Whether the view is shown through a virtual display. */
    fun k(viewId: Int): Boolean = u.get(viewId) != null

    companion object {
        @JvmStatic
        fun a(controller: PlatformViewsController, request: HybridViewRequest) {}
    }
}

class EngineFlags(@JvmField var surfaceControl: Boolean = false) {
    fun IsSurfaceControlEnabled(): Boolean = surfaceControl
}

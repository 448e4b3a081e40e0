/*
 * Stand-in for the Flutter engine's platform-views controller: the state that the platform-view
 * commands read, with no views drawn.
 */
package unnamed

import android.content.Context
import android.util.SparseArray
import io.flutter.plugin.editing.TextInputPlugin
import kotlin.math.roundToInt

class PlatformViewsController(@JvmField val context: Context) {
    @JvmField val registry = ViewTypeRegistry()
    @JvmField var flutterView: Any? = null
    @JvmField val engineFlags = EngineFlags()
    @JvmField var textureRegistry: Any? = null
    @JvmField var textInputPlugin: TextInputPlugin? = null
    /** Views shown through a virtual display. */
    @JvmField val virtualDisplayViews = SparseArray<PlatformViewHolder>()
    /** The other platform views. */
    @JvmField val platformViews = SparseArray<Any>()
    @JvmField val viewWrappers = SparseArray<ViewEntry>()
    @JvmField var flag = false
    @JvmField val motionEventTracker = TouchEventStore()

    /** Logical pixels to physical ones. */
    fun toPhysicalPixels(logical: Double): Int = (logical * context.resources.displayMetrics.density).roundToInt()

    fun usesVirtualDisplay(viewId: Int): Boolean = virtualDisplayViews.get(viewId) != null

    companion object {
        @JvmStatic
        fun ensureValidRequest(controller: PlatformViewsController, request: HybridViewRequest) {}
    }
}

class EngineFlags(@JvmField var surfaceControl: Boolean = false) {
    fun IsSurfaceControlEnabled(): Boolean = surfaceControl
}

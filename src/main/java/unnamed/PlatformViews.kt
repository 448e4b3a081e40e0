/*
 * The platform-view commands' requests, views and touch tracking, and the mouse cursor's view.
 */
package unnamed

import android.util.LongSparseArray
import android.view.MotionEvent
import android.view.PointerIcon
import java.util.PriorityQueue

data class HybridViewRequest(@JvmField val viewId: Int, @JvmField val viewType: Any?)

class SizeRequest(@JvmField val viewId: Int, @JvmField val width: Double, @JvmField val height: Double)

interface SizeCallback

/** A touch from the framework: each pointer's nine coordinates and its id and tool type. */
class TouchEventData(
    @JvmField val viewId: Int,
    @JvmField val motionEventId: Long,
    @JvmField val pointerCount: Int,
    @JvmField val rawPointerCoords: Any,
    @JvmField val rawPointerProperties: Any,
    @JvmField val downTime: Number,
    @JvmField val eventTime: Number,
    @JvmField val action: Int,
    @JvmField val metaState: Int,
    @JvmField val buttonState: Int,
    @JvmField val xPrecision: Float,
    @JvmField val yPrecision: Float,
    @JvmField val deviceId: Int,
    @JvmField val edgeFlags: Int,
    @JvmField val source: Int,
    @JvmField val flags: Int
)

/** The tracked motion events by id, and the ids still pending in order. */
class TouchEventStore {
    @JvmField
    val events = LongSparseArray<MotionEvent>()

    @JvmField
    val pendingIds = PriorityQueue<Long>()
}

class ViewEntry

class PlatformViewHolder

class ViewTypeRegistry {
    @JvmField
    val factories = HashMap<String, Any>()
}

object ViewUtils {
    @JvmStatic
    fun unsupported(): Nothing = throw UnsupportedOperationException("Not supported for this platform view")
}

interface CursorView {
    fun setPointerIcon(icon: PointerIcon?)
}

class MouseCursorHandler(@JvmField val view: CursorView) {
    companion object {
        @JvmField
        var systemCursors: HashMap<String, Int>? = null
    }
}

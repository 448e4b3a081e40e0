/*
 * The roles that PlatformCallDispatcher takes on, one interface each.
 */
package unnamed

import android.app.Activity
import java.nio.ByteBuffer

/** Opens a background task queue for a channel's handler. */
interface ChannelOpener {
    fun openChannel(request: ChannelRequest): BindingResult
}

/** Sends binary messages on named channels and registers their handlers. */
interface MessageTransport {
    fun sendMessage(channel: String, handler: MessageHandler?)
    fun sendBinaryMessage(channel: String, message: ByteBuffer?)
    fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer?, reply: BinaryReply?)
    fun setMessageHandler(channel: String, handler: MessageHandler?, taskQueue: BindingResult?)
}

/** Receives an activity result, or the exception that stopped one. */
interface ResultListener {
    fun onActivityResult(result: Any?)
    fun onException(exception: Exception)
}

interface ConfigListener {
    fun isEnabled(): Boolean
}

/** Attaches to the host activity's binding and gives its activity. */
interface ViewListener {
    fun attachBinding(activityBinding: ActivityBinding)
    fun getActivity(): Activity
}

/** The platform-view commands that come from the framework. */
interface PlatformViewsHost {
    fun createHybridView(request: HybridViewRequest)
    fun createPlatformView(request: HybridViewRequest): Long
    fun rejectHybridView(request: HybridViewRequest)
    fun setFlag(enabled: Boolean)
    fun setOffset(viewId: Int, top: Double, left: Double)
    fun setDirection(viewId: Int, direction: Int)
    fun cancelTouch(motionEventId: Long, viewId: Int)
    fun clearFocus(viewId: Int)
    fun resize(request: SizeRequest, callback: SizeCallback?)
    fun sendTouchEvent(touch: TouchEventData)
    fun dispose(viewId: Int)
}

/** Answers a request, or supplies a value. */
interface Invoker {
    fun invokeRequest(request: InvokeRequest): Any?
    fun get(): Any?
}

/** Takes a request and the completion source it settles. */
interface TextureSink {
    fun accept(requestParams: Any?, taskCompletionSource: Any?)
}

interface CountDownCompleter {
    fun onComplete(task: CompletedTask?)
}

interface CursorStyleSetter {
    fun setSystemCursor(kind: String)
}

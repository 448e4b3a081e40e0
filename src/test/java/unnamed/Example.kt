/*
 * The start: does the Flutter engine's part under Robolectric, with the stand-ins from stubs/,
 * and prints what comes back. It is no test; the README's start command runs it.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import io.flutter.embedding.engine.EngineMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val engine = EngineMessenger()

        // One work item is enqueued for group photos before the reset. Reset runs on a background
        // coroutine and is not awaited here, so its line can print after the lines below.
        WorkController.getInstance(context).enqueue(setOf("BackgroundDownloader", "group=photos"))
        DownloaderPlugin(context, engine).onMethodCall(MethodCall("reset", "photos"), object : MethodChannel.Result {
            override fun success(result: Any?) = println("reset photos: $result")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = println("reset failed: $errorMessage")
            override fun notImplemented() = println("reset not implemented")
        })

        // With this feature set, CredentialManagerFactory.getProvider returns a provider whatever
        // the SDK level.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CREDENTIALS, true)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val credentials = PlatformCallDispatcher(context)
        // Each suspend call gets the caller's continuation wrapped in its own continuation class.
        // The casts assume the create answers with CredentialRequestData and the get answers with
        // GetCredentialResult.
        val created = call { credentials.createCredentialSuspend(activity, CredentialRequestData("password", Bundle().apply { putString("id", "ann") }), CreateCredentialContinuation(it)) } as CredentialRequestData
        println("created: ${created.type} ${created.data.getString("id")}")
        val got = call { credentials.getCredentialSuspend(activity, GetCredentialRequestParams("password"), GetCredentialContinuation(it)) } as GetCredentialResult
        println("got: ${got.credential.type} ${got.credential.data.getString("id")}")
        println("cleared: ${call { credentials.clearCredentialSuspend(ClearStateRequest("password"), ClearStateContinuation(it)) }}")

        val messenger = PlatformCallDispatcher(1, engine)
        // The handler answers with "hello, " before the message text. It reads message.array(), so
        // it needs an array-backed buffer, which ByteBuffer.wrap gives.
        messenger.setMessageHandler("greeting", { message, reply -> reply.reply(ByteBuffer.wrap("hello, ${String(message.array())}".toByteArray())) }, null)
        messenger.sendBinaryMessageWithReply("greeting", ByteBuffer.wrap("engine".toByteArray())) { println("reply: ${String(it.array())}") }

        val controller = PlatformViewsController(context)
        // Only view 1 is registered, so clearFocus(1) and clearFocus(2) meet a registered and an
        // unregistered id. Whatever they log under "PlatformViewsController" is printed
        // afterwards.
        controller.virtualDisplayViews.put(1, PlatformViewHolder())
        val views = PlatformCallDispatcher(1, controller)
        views.clearFocus(1)
        views.clearFocus(2)
        ShadowLog.getLogsForTag("PlatformViewsController").forEach { println("logged: ${it.msg}") }

        val view = HostView(context)
        // The cursor is set through the handler's view, and the view's pointerIcon is then printed
        // to show what that kind produced.
        PlatformCallDispatcher(1, MouseCursorHandler(view)).setSystemCursor("text")
        println("cursor: ${view.pointerIcon}")
    }
}

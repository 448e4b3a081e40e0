/*
 * Drives PlatformCallDispatcher under Robolectric, building each dispatcher from a number and a
 * target, or from a single target, and checking what reaches that target. The areas covered are
 * credential calls, continuation resumption, message writing, Flutter channels, binder calls,
 * activity results, platform-view commands and cursor icons. Each test calls an entry point and
 * then asserts on the returned value, the target's recorded state, the messages logged under a
 * tag, or the exact exception type and message. Credentials created in one call are expected back
 * in later calls, so every test starts with the credentials feature on and ends by clearing stored
 * credentials.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CancellationSignal
import android.view.MotionEvent
import android.view.PointerIcon
import io.flutter.embedding.engine.EngineMessenger
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Runs a suspend entry point of PlatformCallDispatcher with a fresh continuation; the example uses it too. */
internal fun call(block: (Continuation<Any?>) -> Any?): Any? =
    runBlocking { suspendCoroutineUninterceptedOrReturn { block(it) } }

/**
 * Robolectric provides the application context, the package-manager shadow that feature() toggles,
 * and the log shadow that logs() reads.
 */
@RunWith(RobolectricTestRunner::class)
class PlatformCallDispatcherTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    /**
     * Built from the context alone, this one dispatcher serves every credential call, whether
     * suspend, async or prepared.
     */
    private val dispatcher = PlatformCallDispatcher(context)
    /**
     * The platform-view tests change this controller's fields directly, then issue commands
     * through views, which wraps it under number 1.
     */
    private val controller = PlatformViewsController(context)
    private val views = PlatformCallDispatcher(1, controller)

    /**
     * The credential paths depend on which system features are present, so tests switch them here
     * instead of stubbing the dispatcher.
     */
    private fun feature(name: String, on: Boolean) = shadowOf(context.packageManager).setSystemFeature(name, on)

    /**
     * Only the message text is kept, in logging order, so tests can compare whole lists of
     * warnings.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * The tests read their result list right after this returns, so they rely on the callback
     * having already run by then.
     */
    private fun clear(callback: CredentialCallback) =
        dispatcher.clearCredentialAsync(ClearStateRequest("password"), CancellationSignal(), DirectExecutor(1), callback)

    /**
     * Each test starts with the credentials feature present; the failure test switches it off
     * itself.
     */
    @Before
    fun credentialService() = feature(PackageManager.FEATURE_CREDENTIALS, true)

    /**
     * Stored credentials outlive a test, so they are cleared here; the ResultHolder passed in
     * discards whatever the clear reports.
     */
    @After
    fun forgetCredentials() = clear(PlatformCallDispatcher(0, ResultHolder { }))

    /**
     * Walks one credential through create, get, prepare-then-get, and clear. It then checks that a
     * get after the clear fails.
     */
    @Test
    fun createdCredentialIsGotBackUntilCleared() {
        val created = CredentialRequestData("password", Bundle().apply { putString("id", "ann") })
        val request = GetCredentialRequestParams("password")
        // Create is expected to hand back the very request object it was given, not a copy.
        assertSame(created, call { dispatcher.createCredentialSuspend(activity, created, CreateCredentialContinuation(it)) })
        assertSame(created, (call { dispatcher.getCredentialSuspend(activity, request, GetCredentialContinuation(it)) } as GetCredentialResult).credential)
        val prepared = call { dispatcher.prepareCredentialSuspend(request, PrepareGetContinuation(it)) } as PreparedGetRequest
        // The prepared request from the line above goes to the static entry point, which needs no
        // dispatcher instance.
        assertSame(created, (call { PlatformCallDispatcher.getCredentialWithActivity(activity, prepared, GetPreparedContinuation(it)) } as GetCredentialResult).credential)
        assertEquals(Unit, call { dispatcher.clearCredentialSuspend(ClearStateRequest("password"), ClearStateContinuation(it)) })
        // Once cleared, the stored credential is gone, so get now fails with GetFailureException.
        assertThrows(GetFailureException::class.java) { call { dispatcher.getCredentialSuspend(activity, request, GetCredentialContinuation(it)) } }
        val results = mutableListOf<Any?>()
        clear(PlatformCallDispatcher(0, ResultHolder { results += it }))
        // Under number 0, the async clear's success is delivered to the ResultHolder as
        // Result.success(Unit).
        assertEquals(listOf(Result.success(Unit)), results)
    }

    /**
     * Pins down which check each entry point makes first, and the exact message it fails with.
     */
    @Test
    fun credentialFailuresKeepTheirOrderAndMessages() {
        val created = CredentialRequestData("password", Bundle())
        val request = GetCredentialRequestParams("password")
        // With the watch feature and the credentials feature both on, create fails as unsupported.
        feature("android.hardware.type.watch", true)
        assertEquals("createCredential is not supported on this device", assertThrows(CreateUnsupportedException::class.java) {
            call { dispatcher.createCredentialSuspend(activity, created, CreateCredentialContinuation(it)) }
        }.message)
        // The watch feature is still on here, yet create now reports missing providers. The
        // provider check therefore runs before the watch check, which is only reached when the
        // credentials feature is present.
        feature(PackageManager.FEATURE_CREDENTIALS, false)
        assertEquals("createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
            assertThrows(CreateFailureException::class.java) { call { dispatcher.createCredentialSuspend(activity, created, CreateCredentialContinuation(it)) } }.message)
        // The get message starts with getCredentialAsync, while create's starts with
        // createCredentialAsync; the rest of the text is the same.
        assertEquals("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
            assertThrows(CredentialException::class.java) { call { dispatcher.getCredentialSuspend(activity, request, GetCredentialContinuation(it)) } }.message)
        assertEquals("No Credential Manager provider found",
            assertThrows(CredentialException::class.java) { call { dispatcher.prepareCredentialSuspend(request, PrepareGetContinuation(it)) } }.message)
        // A PreparedGetRequest built by hand, without a prepare call, still fails when no provider
        // is present.
        assertThrows(CredentialException::class.java) { call { PlatformCallDispatcher.getCredentialWithActivity(activity, PreparedGetRequest(request), GetPreparedContinuation(it)) } }
        assertThrows(NoProviderException::class.java) { call { dispatcher.clearCredentialSuspend(ClearStateRequest("password"), ClearStateContinuation(it)) } }
        val results = mutableListOf<Any?>()
        clear(PlatformCallDispatcher(0, ResultHolder { results += it }))
        // The async clear does not throw. It reports a failed Result, and that Result carries a
        // ClearFailure with its own type string.
        val failure = (results.single() as Result<*>).exceptionOrNull() as ClearFailure
        assertEquals("Clear Failed" to "No Credential Manager provider found", failure.type to failure.message)
    }

    /**
     * Number 4 wraps a CancellableContinuation. The test expects the wrapper to resume it only
     * while it is active, ignoring a second answer and an answer after cancellation.
     */
    @Test
    fun roleFourResumesOnlyAnActiveTask() = runBlocking {
        val results = mutableListOf<Result<Any?>>()
        fun task(): CancellableContinuation<Any?> {
            lateinit var task: CancellableContinuation<Any?>
            // UNDISPATCHED runs the coroutine up to its suspension before launch returns, so task
            // is already assigned when it is returned. runCatching records either the value or the
            // exception.
            launch(start = CoroutineStart.UNDISPATCHED) { results += runCatching { suspendCancellableCoroutine { task = it } } }
            return task
        }
        val answered = task()
        val result = GetCredentialResult(CredentialRequestData("password", Bundle()))
        PlatformCallDispatcher(4, answered).onResult(result)
        // Resuming an already-resumed CancellableContinuation throws IllegalStateException. This
        // failure must therefore be dropped, which keeps results at two entries.
        PlatformCallDispatcher(4, answered).onFailure(GetFailureException("after the result"))
        val cancelled = task()
        // A cancelled continuation finishes with CancellationException, and the later onFailure
        // must not replace it.
        cancelled.cancel(null)
        PlatformCallDispatcher(4, cancelled).onFailure(GetFailureException("after cancelling"))
        // Joining every child makes sure both coroutines have stored their outcome before the
        // assertions.
        coroutineContext.job.children.forEach { it.join() }
        assertEquals(2, results.size)
        assertSame(result, results[0].getOrNull())
        assertTrue(results[1].exceptionOrNull() is CancellationException)
    }

    /**
     * The expected bytes follow protobuf group encoding. A field number n is written as the tag (n
     * << 3) | wireType, with type 3 starting a group and type 4 ending it.
     */
    @Test
    fun writeMessageWrapsTheBodyInGroupTags() {
        val output = MessageWriter()
        val writer = PlatformCallDispatcher(output)
        writer.writeMessage(2, object : MessageBody {}) { _, wrapper ->
            assertSame(writer, wrapper)
            output.write(byteArrayOf(8, 1))
        }
        // For field 2, the start tag is (2 << 3) | 3 = 19 = 0x13 and the end tag is (2 << 3) | 4 =
        // 20 = 0x14, with the body's bytes 8, 1 in between.
        assertArrayEquals(byteArrayOf(0x13, 8, 1, 0x14), output.toByteArray())
        output.reset()
        output.writeTag(16, 3)
        // Tag 16, type 3 gives 131, which needs two varint bytes: the low seven bits 3 with the
        // continuation bit set (0x83), then 1.
        assertArrayEquals(byteArrayOf(0x83.toByte(), 1), output.toByteArray())
    }

    @Test
    fun messengerForwardsToTheHost() {
        val messenger = PlatformCallDispatcher(1, EngineMessenger())
        val replies = mutableListOf<String?>()
        val reply = BinaryReply { replies += it?.let { b -> String(b.array()) } }
        // The two-argument sendMessage is expected to install this handler on "echo", since the
        // next send gets its reply.
        messenger.sendMessage("echo") { message, answer -> answer.reply(ByteBuffer.wrap("re ${String(message.array())}".toByteArray())) }
        messenger.sendBinaryMessageWithReply("echo", ByteBuffer.wrap("hi".toByteArray()), reply)
        // Removing the handler makes the next send on "echo" answer null, which is the second
        // entry in replies.
        messenger.setMessageHandler("echo", null, null)
        messenger.sendBinaryMessageWithReply("echo", ByteBuffer.wrap("hi".toByteArray()), reply)
        val received = mutableListOf<String>()
        // The handler is registered with the result of openChannel as its task queue.
        // sendBinaryMessage then delivers one-way, with no reply.
        messenger.setMessageHandler("sink", { message, _ -> received += String(message.array()) }, messenger.openChannel(ChannelRequest()))
        messenger.sendBinaryMessage("sink", ByteBuffer.wrap("one way".toByteArray()))
        assertEquals(listOf("re hi", null), replies)
        assertEquals(listOf("one way"), received)
    }

    @Test
    fun keyEventChannelSendsOnFlutterKeyevent() {
        val engine = EngineMessenger()
        val received = mutableListOf<String>()
        engine.setMessageHandler("flutter/keyevent", { message, _ -> received += String(message.array()) }, null)
        (PlatformCallDispatcher(PlatformCallDispatcher(1, engine) as MessageTransport).delegate as MessageChannel).send(mapOf("keyCode" to 29))
        assertEquals(listOf("{\"keyCode\":29}"), received)
    }

    @Test
    fun binderCallsSettleTheirCompletionSources() {
        val restore = CompletionSource()
        // Number 14 sends RestoreParams through the restore client, and the completion source
        // settles with the request string that the process sends back. If the source had not been
        // settled, getNow would return its "unsettled" fallback.
        PlatformCallDispatcher(14, RestoreParams("restore")).accept(RestoreServiceClient(PlayServicesProcess(RESTORE_SERVICE)), restore)
        assertEquals("restore", restore.task.getNow("unsettled"))

        val remote = PlayServicesProcess("remote")
        // Number 27 uses the one-way layout: the process records each request, including a null
        // one, and both sources settle with null rather than a reply.
        val oneWay = listOf(RemoteRequest("sent"), null).map { request ->
            CompletionSource().also { PlatformCallDispatcher(27, request).accept(RemoteHolder(remote, "remote"), it) }
        }
        assertEquals(listOf("sent", null), remote.received)
        assertTrue(oneWay.all { it.task.getNow("unsettled") == null })

        val bound = CompletionSource()
        val service = PlayServicesProcess("bound")
        // The ViewEvents form of the constructor takes the same bound path, and the source settles
        // with the stub's string.
        PlatformCallDispatcher(ViewEvents(), ServiceStub("stub")).accept(BoundServiceClient(service, "bound"), bound)
        assertEquals("stub", bound.task.getNow("unsettled"))
        // The client's descriptor "other" does not match the process's "bound". enforceInterface
        // therefore throws SecurityException, which comes back out of accept.
        assertThrows(SecurityException::class.java) {
            PlatformCallDispatcher(28, ServiceStub("stub")).accept(BoundServiceClient(service, "other"), CompletionSource())
        }
    }

    @Test
    fun plainForwardsReachTheirTargets() {
        assertEquals("answer", PlatformCallDispatcher(1, InvokeHost { "answer" }).invokeRequest(InvokeRequest()))
        val binding = ActivityPluginBinding(activity)
        val attached = object : ActivityBinding {}
        PlatformCallDispatcher(1, binding).attachBinding(attached)
        assertEquals(listOf(attached), binding.bindings)
        assertSame(activity, PlatformCallDispatcher(1, binding).getActivity())
        // With no activity in the binding, getActivity is expected to throw NullPointerException
        // rather than return null.
        assertThrows(NullPointerException::class.java) { PlatformCallDispatcher(1, ActivityPluginBinding(null)).getActivity() }
        val latch = CountDownLatch(2)
        // Each onComplete counts the latch down once, so two calls bring it from 2 to 0.
        repeat(2) { PlatformCallDispatcher(1, latch).onComplete(CompletedTask()) }
        assertEquals(0, latch.count)
        // A ConfigHolder with its defaults reports the feature as disabled.
        assertFalse(PlatformCallDispatcher(ConfigHolder()).isEnabled())
    }

    @Test
    fun activityResultGoesToTheNewestLaunchsFragment() {
        val host = FragmentHost()
        val delivered = mutableListOf<String>()
        listOf("a", "b").forEach { who ->
            host.fragmentStore.fragments += object : FragmentHolder(who) {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
                    delivered += "$who $requestCode $resultCode"
                }
            }
        }
        host.pendingResults.addAll(listOf(LaunchedRequest("a", 1), LaunchedRequest("b", 2), LaunchedRequest("gone", 3)))
        val results = PlatformCallDispatcher(1, host)
        repeat(4) { results.onActivityResult(ActivityResultData(7, null)) }
        // Result code 7 is passed through unchanged, and each request code comes from its own
        // launch.
        assertEquals(listOf("b 2 7", "a 1 7"), delivered)
        val warnings = logs("FragmentManager")
        assertEquals("Activity result delivered for unknown Fragment gone", warnings[0])
        assertTrue(warnings[1].startsWith("No Activities were started for result for "))
    }

    @Test
    fun phoneHintFailureReachesThePendingCallbackOnce() {
        val handler = PhoneHintHandler()
        val results = mutableListOf<Any?>()
        handler.pendingCallback = ResultConsumer { results += it }
        repeat(2) { PlatformCallDispatcher(1, handler).onException(Exception("no hint")) }
        // The callback receives a failed Result, whose message prefixes the exception text.
        assertEquals("Failed to get phone number hint intent: no hint", (results.single() as Result<*>).exceptionOrNull()!!.message)
        assertEquals(2, logs("Pinput/SmartAuth").size)
    }

    @Test
    fun suppliersBuildTheirProducts() {
        val cache = PlatformCallDispatcher(3, ContextSource(context)).get() as ObjectCache
        assertEquals(context to 6, cache.context to cache.size)
        val events = PlatformCallDispatcher(9, ContextProvider(context)).get() as EventDatabase
        assertEquals("com.google.android.datatransport.events", events.databaseName)
        assertEquals(EventDatabase.SCHEMA_VERSION, events.writableDatabase.version)
    }

    /**
     * View 1 is a virtual-display holder with no view inside, view 2 is a non-virtual-display
     * view, and view 3 is unknown. Missing views only log a warning, while unsupported ones throw.
     */
    @Test
    fun platformViewCommandsReportUnknownAndUnsupportedViews() {
        controller.virtualDisplayViews.put(1, PlatformViewHolder())
        controller.platformViews.put(2, Any())
        views.setDirection(1, 0)
        views.setDirection(3, 1)
        views.clearFocus(1)
        views.clearFocus(3)
        // An offset for view 1 logs nothing; only unknown view 3 appears in the expected list.
        views.setOffset(1, 0.0, 0.0)
        views.setOffset(3, 0.0, 0.0)
        views.resize(SizeRequest(3, 1.0, 1.0), null)
        views.dispose(3)
        views.sendTouchEvent(touch(3, 1))
        assertEquals(listOf(
            "Setting direction to a null view with id: 1", "Setting direction to an unknown view with id: 3",
            "Clearing focus on a null view with id: 1", "Clearing focus on an unknown view with id: 3",
            "Setting offset for unknown platform view with id: 3", "Resizing unknown platform view with id: 3",
            "Disposing unknown platform view with id: 3", "Sending touch to an unknown view with id: 3"
        ), logs("PlatformViewsController"))
        listOf<() -> Unit>({ views.setDirection(2, 0) }, { views.clearFocus(2) }, { views.dispose(2) },
            { views.resize(SizeRequest(2, 1.0, 1.0), null) }, { views.sendTouchEvent(touch(2, 1)) }
        ).forEach { assertThrows(UnsupportedOperationException::class.java, it) }
        // View 7 is unknown, yet the call throws on direction 2 rather than logging. This shows
        // that the direction value is checked before the view lookup.
        assertEquals("Trying to set unknown direction value: 2(view id: 7)",
            assertThrows(IllegalStateException::class.java) { views.setDirection(7, 2) }.message)
        // Input target type 3 makes resize lock the input connection before the step that throws.
        // The lock is therefore still set after the NullPointerException.
        controller.textInputPlugin = io.flutter.plugin.editing.TextInputPlugin().apply { inputTarget.type = 3 }
        assertThrows(NullPointerException::class.java) { views.resize(SizeRequest(1, 1.0, 1.0), null) }
        assertTrue(controller.textInputPlugin!!.isInputConnectionLocked)
        views.setFlag(true)
        assertTrue(controller.flag)
        // Creating a view of this kind through this dispatcher always fails, and the message
        // includes the whole request.
        assertEquals("Trying to create an HC++ platform view from within PlatformViewsController1. Request: HybridViewRequest(viewId=5, viewType=web)",
            assertThrows(IllegalStateException::class.java) { views.rejectHybridView(HybridViewRequest(5, "web")) }.message)
    }

    /**
     * Each step satisfies one more check, so each failure message shows the order: an existing
     * wrapper first, then the texture registry, then the Flutter view, then the view type.
     */
    @Test
    fun createPlatformViewChecksInOrder() {
        val request = HybridViewRequest(5, "web")
        fun failure() = assertThrows(IllegalStateException::class.java) { views.createPlatformView(request) }.message
        controller.viewWrappers.put(5, ViewEntry())
        assertEquals("Trying to create an already created platform view, view id: 5", failure())
        controller.viewWrappers.clear()
        assertEquals("Texture registry is null. This means that platform views controller was detached, view id: 5", failure())
        controller.textureRegistry = Any()
        assertEquals("Flutter view is null. This means the platform views controller doesn't have an attached view, view id: 5", failure())
        controller.flutterView = Any()
        assertEquals("Trying to create a platform view of unregistered type: web", failure())
        // With surface control on, createHybridView fails before the type check. With it off, the
        // call falls through to the same unregistered-type failure.
        controller.engineFlags.surfaceControl = true
        assertEquals("Trying to create a Hybrid Composition view with HC++ enabled.",
            assertThrows(IllegalStateException::class.java) { views.createHybridView(request) }.message)
        controller.engineFlags.surfaceControl = false
        assertEquals("Trying to create a platform view of unregistered type: web",
            assertThrows(IllegalStateException::class.java) { views.createHybridView(request) }.message)
    }

    /**
     * Builds a single-pointer ACTION_DOWN event in which only the view id and the motion event id
     * vary between tests.
     */
    private fun touch(viewId: Int, motionEventId: Long) = TouchEventData(viewId, motionEventId, 1,
        listOf(listOf(0.0, 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 100.0, 50.0)), listOf(listOf(0, MotionEvent.TOOL_TYPE_FINGER)),
        10L, 20L, MotionEvent.ACTION_DOWN, 0, 0, 1f, 1f, 0, 0, 0, 0)

    @Test
    fun sendTouchEventConsumesTheTrackedEvent() {
        controller.virtualDisplayViews.put(1, PlatformViewHolder())
        // Ids 3, 5 and 7 are each both stored and pending, as the tracker would hold them after
        // three events.
        listOf(3L, 5L, 7L).forEach {
            controller.motionEventTracker.events.put(it, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            controller.motionEventTracker.pendingIds += it
        }
        views.sendTouchEvent(touch(1, 5))
        views.cancelTouch(7, 1)
        // After consuming id 5 and cancelling 7, only id 7 is still pending. Just one stored event
        // is left, and it is not the one for id 5.
        assertEquals(listOf(7L), controller.motionEventTracker.pendingIds.toList())
        assertEquals(1, controller.motionEventTracker.events.size())
        assertNull(controller.motionEventTracker.events.get(5))
    }

    @Test
    fun setSystemCursorSetsTheKindsIcon() {
        val view = HostView(context)
        val cursor = PlatformCallDispatcher(1, MouseCursorHandler(view))
        // Each kind maps to a system pointer icon, and an unrecognised kind falls back to the
        // arrow.
        mapOf("text" to PointerIcon.TYPE_TEXT, "move" to PointerIcon.TYPE_ALL_SCROLL, "none" to PointerIcon.TYPE_NULL, "unheard of" to PointerIcon.TYPE_ARROW).forEach { (kind, type) ->
            cursor.setSystemCursor(kind)
            assertEquals(PointerIcon.getSystemIcon(context, type), view.pointerIcon)
        }
    }
}

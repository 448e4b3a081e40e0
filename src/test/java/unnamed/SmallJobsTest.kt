/*
 * Runs one or two tests on each of several small helpers. These are a back event snapshot, a
 * credential request holder and its main-looper handler, shared preferences deletion, a state
 * holder's replacement rule and its collection as a flow, a retry collector, and a delayed flag.
 * Most tests set some input, change it or let time pass, then assert on exact values, identities
 * or thrown exceptions.
 */
package unnamed

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun backEventIsASnapshotPrintedAsBackEventCompat() {
        // The touchX change after construction must not appear in the output, which shows
        // BackEventData copies the values when it is built.
        val raw = RawBackEvent(1.5f, 2f, 0.25f, 1, 99L)
        val data = BackEventData(raw)
        raw.touchX = 7f
        assertEquals(
            "BackEventCompat(touchX=1.5, touchY=2.0, progress=0.25, swipeEdge=1, frameTimeMillis=99)",
            data.toString()
        )
    }

    @Test
    fun credentialRequestHolderRunsCallbacksOnTheMainLooper() {
        val holder = CredentialRequestHolder(context)
        assertSame(context, holder.context)
        // The handler points back to its holder and posts on the main looper.
        assertSame(holder, holder.handler.holder)
        assertSame(Looper.getMainLooper(), holder.handler.handler.looper)
    }

    @Test
    fun deleteSharedPreferencesRemovesTheFileAndRejectsNull() {
        // commit writes the file synchronously, so it already exists under shared_prefs when the
        // next line checks.
        context.getSharedPreferences("gone", Context.MODE_PRIVATE).edit().putInt("a", 1).commit()
        val file = File(context.dataDir, "shared_prefs/gone.xml")
        assertTrue(file.exists())
        assertTrue(SharedPrefsUtils.deleteSharedPreferences(context, "gone"))
        assertFalse(file.exists())
        assertThrows(NullPointerException::class.java) { SharedPrefsUtils.deleteSharedPreferences(context, null) }
    }

    @Test
    fun stateHolderKeepsTheReplacementRule() {
        // A pending state is accepted as is. After that, an active state replaces only a lower
        // sequence, so 2 is ignored after 3, and a final state ignores every later state.
        val holder = StateHolder()
        val pending = PendingState(9)
        holder.value = pending
        assertSame(pending, holder.value)
        holder.value = ActiveState(3)
        holder.value = ActiveState(2)
        assertEquals(3, holder.value.sequence)
        val final = FinalState(4)
        holder.value = final
        holder.value = ActiveState(8)
        assertSame(final, holder.value)
    }

    @Test
    fun stateHolderIsCollectable() = runBlocking {
        val holder = StateHolder()
        val seen = mutableListOf<Any>()
        // UNDISPATCHED starts collecting before any value is set, so the initial state is seen
        // first. yield then lets the collector receive the active state before the job is
        // cancelled.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { holder.collect { seen += it } }
        val active = ActiveState(1)
        holder.value = active
        yield()
        job.cancel()
        assertEquals(listOf(InitialState, active), seen)
    }

    @Test
    fun retryCollectorRunsTheActionAfterANormalEnd(): Unit = runBlocking {
        val out = mutableListOf<Any?>()
        var kept: FlowCollector<Any?>? = null
        // The action runs after the source ends normally, with a null cause. It can still emit (2)
        // before its exception ends collection.
        val stream = RetryCollector(flow { emit(1) }) { c, cause ->
            assertEquals(null, cause)
            c.emit(2)
            kept = c
            throw IllegalArgumentException("action")
        }
        assertThrows(IllegalArgumentException::class.java) { runBlocking { stream.collect { out += it } } }
        assertEquals(listOf<Any?>(1, 2), out)
        // released even though the action threw
        assertThrows(IllegalStateException::class.java) { runBlocking { kept!!.emit(3) } }
    }

    @Test
    fun retryCollectorHandsTheFailureToTheActionAndRethrowsIt() {
        val failure = IllegalStateException("source")
        var got: Throwable? = null
        // The source's exception is handed to the action as the cause, and that same instance is
        // rethrown afterwards.
        val stream = RetryCollector(flow<Int> { throw failure }) { c, cause ->
            got = cause
            c.emit(0)
        }
        val thrown = assertThrows(IllegalStateException::class.java) { runBlocking { stream.collect { } } }
        assertSame(failure, thrown)
        assertSame(failure, got)
    }

    @Test
    fun delayedFlagSetsTheFlagAfterTheDelay() = runBlocking {
        val worker = TaskWorker()
        // The flag stays false until the 50 ms delay has run, so it is only checked again after
        // await.
        val waiting = async { delayedFlag(50, worker) }
        yield()
        assertFalse(worker.delayElapsed)
        waiting.await()
        assertTrue(worker.delayElapsed)
    }
}

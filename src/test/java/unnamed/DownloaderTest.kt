/*
 * Drives DownloaderPlugin.onMethodCall under Robolectric and checks what a "reset" of one group
 * does to four stores. These are the TaskQueue's held tasks, the task map kept in the plugin's
 * preferences, work items tagged "BackgroundDownloader", and scheduled jobs. The test also checks
 * the status reports sent on the background channel. JUnit makes a new test instance per test, so
 * each test's plugin installs a fresh TaskQueue and channel in the companion before the test body
 * runs.
 */
package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import io.flutter.embedding.engine.EngineMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.charset.StandardCharsets
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloaderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val messenger = EngineMessenger()
    private val plugin = DownloaderPlugin(context, messenger)
    private val work = WorkController.getInstance(context)
    private val jobs = context.getSystemService(JobScheduler::class.java)!!

    /**
     * Blocks up to ten seconds on a future that any of the three Result callbacks completes, and
     * throws a TimeoutException if none does. Errors come back as "error <message>" and
     * notImplemented as "not implemented", so the tests compare strings.
     */
    private fun call(method: String, argument: Any?): Any? {
        val answer = CompletableFuture<Any?>()
        plugin.onMethodCall(MethodCall(method, argument), object : MethodChannel.Result {
            override fun success(result: Any?) { answer.complete(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer.complete("error $errorMessage") }
            override fun notImplemented() { answer.complete("not implemented") }
        })
        return answer.get(10, TimeUnit.SECONDS)
    }

    /**
     * The one-minute minimum latency keeps each job pending so the test can see which ones reset
     * removes. The task JSON goes into the extras under "Task" only when it is given.
     */
    private fun schedule(id: Int, taskJson: String?) {
        val extras = PersistableBundle().apply { if (taskJson != null) putString("Task", taskJson) }
        jobs.schedule(JobInfo.Builder(id, ComponentName(context, "Worker")).setMinimumLatency(60_000).setExtras(extras).build())
    }

    private fun json(task: Task) = Json.encodeToString(Task.serializer(), task)

    @Test
    fun resetCancelsTheGroupsQueuedTasksWorkItemsAndJobs() {
        val reports = mutableListOf<String>()
        messenger.setMessageHandler("BackgroundDownloader/background", { message, _ ->
            reports.add(StandardCharsets.UTF_8.decode(message).toString())
        }, null)
        // Two of the held tasks belong to group g and one to group h.
        DownloaderPlugin.taskQueue!!.heldTasks.addAll(listOf(Task("q1", "g"), Task("q2", "g"), Task("q3", "h")))
        val tasks = listOf(Task("t1", "g"), Task("t2", "g"), Task("t3", "g"), Task("th", "h")).associateBy { it.taskId }
        Utils.getPreferences(context).edit()
            .putString(TaskPrefs.TASK_MAP_KEY, Json.encodeToString(MapSerializer(String.serializer(), Task.serializer()), tasks)).commit()
        val tag = "BackgroundDownloader"
        // The "missing" item has no task in the stored map, so it is expected to be cancelled yet
        // to get no status report.
        val unfinished = listOf("t1", "t2", "missing").map { work.enqueue(setOf(tag, "group=g", "taskId=$it")) }
        val finished = work.enqueue(setOf(tag, "group=g", "taskId=t3"))
        // Marking t3's item SUCCEEDED shows that finished work keeps its state through the reset.
        work.setState(finished, WorkInfo.State.SUCCEEDED)
        val otherGroup = work.enqueue(setOf(tag, "group=h", "taskId=th"))
        schedule(1, json(Task("j1", "g")))
        schedule(2, json(Task("j2", "h")))
        // Job 3 carries text that is not a task, and job 4 carries no task at all; both are
        // expected to survive the reset.
        schedule(3, "not a task")
        schedule(4, null)

        // The assertions below show three cancelled work items, one removed job and two removed
        // held tasks, which add up to this 6.
        assertEquals(6, call("reset", "g"))

        val states = work.getWorkInfosByTag(tag).future.get().associate { it.id to it.state }
        unfinished.forEach { assertEquals(WorkInfo.State.CANCELLED, states[it]) }
        assertEquals(WorkInfo.State.SUCCEEDED, states[finished])
        assertEquals(WorkInfo.State.ENQUEUED, states[otherGroup])
        // Only job 1, whose task is in group g, is gone; the group-h job and both jobs without a
        // readable task remain.
        assertEquals(listOf(2, 3, 4), jobs.allPendingJobs.map { it.id }.sorted())
        assertEquals(listOf(Task("q3", "h")), DownloaderPlugin.taskQueue!!.heldTasks)
        assertTrue(DownloaderPlugin.canceledTaskIds.containsAll(listOf("t1", "t2", "j1")))
        // Reports arrive in the order t1, t2, j1, each one the task's JSON and the status name
        // "canceled".
        assertEquals(listOf("t1", "t2", "j1").map { "statusUpdate [${json(Task(it, "g"))}, canceled]" }, reports)
    }

    @Test
    fun resetThatFailsReleasesTheQueueForTheNextReset() {
        // A task map that isn't valid JSON makes reset answer with an error whose message begins
        // with the serialization exception's class name.
        Utils.getPreferences(context).edit().putString(TaskPrefs.TASK_MAP_KEY, "not a map").commit()
        assertTrue((call("reset", "g") as String).startsWith("error kotlinx.serialization"))
        Utils.getPreferences(context).edit().remove(TaskPrefs.TASK_MAP_KEY).commit()
        // After the bad map is removed, a second reset must still answer, with 0, within call's
        // ten seconds.
        assertEquals(0, call("reset", "g"))
    }

    @Test
    fun resetWithoutQueueCountsFromZeroAndOtherCallsFail() {
        // With no TaskQueue, reset still counts the one work item tagged for group solo.
        DownloaderPlugin.taskQueue = null
        work.enqueue(setOf("BackgroundDownloader", "group=solo"))
        assertEquals(1, call("reset", "solo"))
        // An argument that is not a String makes reset answer with a ClassCastException error.
        assertTrue((call("reset", 7) as String).startsWith("error java.lang.ClassCastException"))
        assertEquals("not implemented", call("enqueue", "solo"))
    }
}

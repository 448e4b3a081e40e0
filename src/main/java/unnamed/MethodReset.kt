/*
 * Cancels the unfinished tasks of the group named by the call's argument and returns how many it
 * removed. The count starts with what the task queue cancels itself. It then adds unfinished work
 * items tagged with the group and, on API level UPSIDE_DOWN_CAKE and above, pending JobScheduler
 * jobs whose extras hold a serialized task of that group. Each matched task is added to
 * canceledTaskIds, reported as canceled and marked finished in the queue before its work item or
 * job is cancelled. The queue's state mutex is locked before the first step and unlocked after the
 * last, or after the step that fails.
 */
package unnamed

import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.util.Log

import io.flutter.plugin.common.MethodCall

import kotlin.concurrent.withLock

import kotlinx.serialization.json.Json

internal suspend fun DownloaderPlugin.methodReset(call: MethodCall): Int {
    // The argument must be the group name as a String; any other type throws ClassCastException
    // here.
    val group = call.arguments as String
    // held until all tasks of the group have been removed
    DownloaderPlugin.taskQueue?.stateMutex?.lock()
    try {
        // For example, 2 tasks cancelled by the queue, then 3 work items and 1 job, return 6; with no
        // queue the count starts at 0.
        var removedCount = DownloaderPlugin.taskQueue?.cancelAllTasks(applicationContext, group) ?: 0
        val ctx = applicationContext

        val prefs = Utils.getPreferences(ctx)
        // The task map is read once under the read lock and used only to turn taskId tags back into
        // Task objects.
        val tasksMap = DownloaderPlugin.prefsLock.readLock().withLock { TaskPrefs.getTaskMap(prefs) }
        val workManager = WorkController.getInstance(ctx)

        // future.get() blocks until the list is ready; only work that is not finished and carries the
        // exact tag "group=<group>" is kept.
        val waitingWorkers = workManager.getWorkInfosByTag("BackgroundDownloader").future.get()
            .filter { workInfo ->
                !workInfo.state.isFinished() &&
                workInfo.tags.contains("group=$group")
            }
        for (workInfo in waitingWorkers) {
            val taskTag = workInfo.tags.filter { it.startsWith("taskId=") }
            if (taskTag.isNotEmpty()) {
                // A tag "taskId=abc" yields "abc"; only the first such tag is used.
                val taskId = taskTag.first().substring("taskId=".length)
                val task: Task? = tasksMap[taskId]
                // A taskId missing from the map skips the status update, but the work item is still
                // cancelled and counted.
                if (task != null) {
                    DownloaderPlugin.canceledTaskIds.add(task.taskId)
                    TaskWorker.processStatusUpdate(task, TaskStatus.canceled, prefs, null, null, null, null, null, null, ctx)
                    DownloaderPlugin.taskQueue?.taskFinished(task)
                }
            }
            // cancel the work item by its id
            Operations.launchOperation(
                workManager.configuration.tracer,
                "CancelWorkById",
                workManager.workTaskExecutor.serialExecutor,
                OperationBlock(1, workManager, workInfo.id)
            )
            removedCount++
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val jobScheduler = (ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
            for (job in jobScheduler.allPendingJobs) {
                // Jobs without a "Task" string extra are skipped and not counted.
                val taskString = job.extras.getString("Task") ?: continue
                try {
                    val task = Json.decodeFromString(Task.serializer(), taskString)
                    // Tasks from other groups are skipped without being counted.
                    if (task.group != group) continue
                    DownloaderPlugin.canceledTaskIds.add(task.taskId)
                    TaskWorker.processStatusUpdate(task, TaskStatus.canceled, prefs, null, null, null, null, null, null, ctx)
                    DownloaderPlugin.taskQueue?.taskFinished(task)
                    // update the task's notification if it has one, otherwise remove it
                    val notificationData = NotificationService.getNotificationData(task.taskId)
                    val notificationHelper = NotificationHelper(ctx)
                    if (notificationData != null) {
                        val taskJson = Json.encodeToString(Task.serializer(), task)
                        val configJson = Json.encodeToString(NotificationConfig.serializer(), notificationData.config)
                        NotificationService.updateNotification(ctx, taskJson, configJson, 5)
                    } else {
                        // The notification id is the hash code of the taskId.
                        notificationHelper.cancel(task.taskId.hashCode(), null)
                    }
                    jobScheduler.cancel(job.id)
                    removedCount++
                } catch (e: Exception) {
                    // A failure is only logged; the loop goes on, and the job is not counted.
                    Log.e("BackgroundDownloader", "Error decoding task from JobScheduler: $e")
                }
            }
        }

        Log.v("BackgroundDownloader", "methodReset removed $removedCount unfinished tasks in group $group")
        return removedCount
    } finally {
        DownloaderPlugin.taskQueue?.stateMutex?.unlock(null)
    }
}

/*
 * The downloader's worker for one task.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.json.Json

class TaskWorker {
    @Volatile
    var delayElapsed = false

    companion object {
        /** Reports the task's new status to the Flutter side over the plugin's channel. */
        fun processStatusUpdate(
            task: Task, status: TaskStatus, prefs: SharedPreferences,
            taskException: Any?, responseBody: String?, responseHeaders: Map<String, String>?,
            responseStatusCode: Int?, mimeType: String?, charSet: String?, context: Context
        ) {
            DownloaderPlugin.backgroundChannel?.invokeMethod(
                "statusUpdate", listOf(Json.encodeToString(Task.serializer(), task), status.name)
            )
        }
    }
}

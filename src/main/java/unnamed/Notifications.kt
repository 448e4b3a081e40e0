/*
 * The downloader's task notifications, shown and removed through Android's NotificationManager.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonIgnoreUnknownKeys
import java.util.concurrent.ConcurrentHashMap

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonIgnoreUnknownKeys
data class NotificationConfig(val title: String = "")

class NotificationData(val config: NotificationConfig)

object NotificationService {
    private const val CHANNEL = "BackgroundDownloader"

    /** The notification data of each task that shows a notification, by taskId. */
    val notificationData = ConcurrentHashMap<String, NotificationData>()

    fun getNotificationData(taskId: String): NotificationData? = notificationData[taskId]

    /** Shows the task's notification, under the hash code of its taskId, with its config's title. */
    fun updateNotification(context: Context, taskJson: String, configJson: String, notificationType: Int) {
        val task = Json.decodeFromString(Task.serializer(), taskJson)
        val config = Json.decodeFromString(NotificationConfig.serializer(), configJson)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW))
        manager.notify(task.taskId.hashCode(), Notification.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(config.title).build())
    }
}

class NotificationHelper(private val context: Context) {
    fun cancel(id: Int, tag: String?) = context.getSystemService(NotificationManager::class.java)!!.cancel(tag, id)
}

/*
 * One download task as the plugin stores it and hands it to the Flutter side.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class Task(val taskId: String, val group: String)

@Suppress("EnumEntryName")
enum class TaskStatus { canceled }

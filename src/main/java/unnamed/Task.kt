/*
 * One download task as the plugin stores it and hands it to the Flutter side.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonIgnoreUnknownKeys
data class Task(val taskId: String, val group: String)

@Suppress("EnumEntryName")
enum class TaskStatus { canceled }

/*
 * Reads the tasks that the plugin keeps in its SharedPreferences.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object TaskPrefs {
    const val TASK_MAP_KEY = "taskMap"

    /** The stored map of taskId to Task; empty when none is stored. */
    fun getTaskMap(prefs: SharedPreferences): Map<String, Task> =
        Json.decodeFromString(MapSerializer(String.serializer(), Task.serializer()), prefs.getString(TASK_MAP_KEY, null) ?: "{}")
}

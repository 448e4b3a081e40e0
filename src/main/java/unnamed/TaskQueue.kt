/*
 * The plugin's queue of tasks held back before they go to the work runtime.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.sync.Mutex

class TaskQueue {
    val stateMutex = Mutex()
    val heldTasks = mutableListOf<Task>()

    /** Removes the held tasks of group and returns how many there were; the caller holds stateMutex. */
    suspend fun cancelAllTasks(context: Context, group: String): Int {
        val canceled = heldTasks.filter { it.group == group }
        heldTasks.removeAll(canceled)
        return canceled.size
    }

    fun taskFinished(task: Task) {
        heldTasks.removeAll { it.taskId == task.taskId }
    }
}

/*
 * Small working replacement for the work-scheduling runtime that the downloader reads and cancels
 * work through: it holds tagged work items in memory and cancels them by id.
 */
package unnamed

import android.content.Context
import android.os.Trace
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class WorkController private constructor() {
    private val items = mutableListOf<WorkInfo>()
    val configuration = Configuration()
    val workTaskExecutor = TaskExecutor()

    /** Adds a work item with the given tags and returns its id. */
    @Synchronized
    fun enqueue(tags: Set<String>): UUID = WorkInfo(UUID.randomUUID(), WorkInfo.State.ENQUEUED, tags).also { items.add(it) }.id

    @Synchronized
    fun getWorkInfosByTag(tag: String) = WorkQuery(CompletableFuture.completedFuture(items.filter { tag in it.tags }))

    @Synchronized
    fun setState(id: UUID, state: WorkInfo.State) {
        items.replaceAll { if (it.id == id && !it.state.isFinished()) WorkInfo(id, state, it.tags) else it }
    }

    class WorkQuery(val future: CompletableFuture<List<WorkInfo>>)

    class Configuration {
        val tracer = Tracer()
    }

    class TaskExecutor {
        val serialExecutor = Executor { it.run() }
    }

    companion object {
        private var instance: WorkController? = null

        @Synchronized
        fun getInstance(context: Context) = instance ?: WorkController().also { instance = it }
    }
}

class WorkInfo(val id: UUID, val state: State, val tags: Set<String>) {
    enum class State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;

        fun isFinished() = this == SUCCEEDED || this == FAILED || this == CANCELLED
    }
}

/** Marks an operation's run as a trace section. */
class Tracer {
    fun trace(label: String, block: () -> Unit) {
        Trace.beginSection(label)
        try { block() } finally { Trace.endSection() }
    }
}

object Operations {
    fun launchOperation(tracer: Tracer, name: String, executor: Executor, block: () -> Unit) =
        executor.execute { tracer.trace(name, block) }
}

/** Operation 1 cancels the work item id. */
class OperationBlock(private val type: Int, private val workManager: WorkController, private val id: UUID) : () -> Unit {
    override fun invoke() {
        if (type == 1) workManager.setState(id, WorkInfo.State.CANCELLED)
    }
}

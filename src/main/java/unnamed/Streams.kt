/*
 * The completion action that RetryCollector runs, and the collectors it hands to that action.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

fun interface CompletionAction {
    suspend fun onComplete(collector: FlowCollector<Any?>, cause: Throwable?)
}

/** Handed to the completion action after a failure: emitting into it rethrows the failure. */
class FailedCollector(val e: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw e
}

/** Forwards emits to collector until release() ends it. */
class CheckedCollector<T>(val collector: FlowCollector<T>, val context: CoroutineContext) : FlowCollector<Any?> {
    private var released = false

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        check(!released) { "Emit after the collector was released" }
        collector.emit(value as T)
    }

    fun release() {
        released = true
    }
}

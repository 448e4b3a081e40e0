/*
 * The stream types that RetryCollector collects and emits through.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

fun interface DataStream<T> {
    suspend fun collect(collector: StreamCollector<T>)
}

fun interface SourceStream<T> : DataStream<T>

fun interface StreamCollector<T> {
    suspend fun emit(value: T)
}

fun interface CompletionAction {
    suspend fun onComplete(collector: StreamCollector<Any?>, cause: Throwable?)
}

/** Handed to the completion action after a failure: emitting into it rethrows the failure. */
class FailedCollector(val e: Throwable) : StreamCollector<Any?> {
    override suspend fun emit(value: Any?) = throw e
}

/** Forwards emits to collector until release() ends it. */
class CheckedCollector<T>(val collector: StreamCollector<T>, val context: CoroutineContext) : StreamCollector<Any?> {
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

/*
 * Collects a source stream, then runs errorHandler with the failure or with no cause.
 */
package unnamed

import kotlin.coroutines.coroutineContext

internal class RetryCollector<T>(
    val block: SourceStream<T>,
    val errorHandler: CompletionAction
) : DataStream<T> {

    override suspend fun collect(collector: StreamCollector<T>) {
        try {
            block.collect(collector)
        } catch (e: Throwable) {
            val failedCollector = FailedCollector(e)
            // On failure the action gets the error, then the same error is rethrown.
            Utils.runCompletionAction(failedCollector, errorHandler, e)
            throw e
        }
        // upstream completed normally: run the action without a cause
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
            errorHandler.onComplete(checkedCollector, null)
        } finally {
            // Release runs even if the action throws.
            checkedCollector.release()
        }
    }
}

/*
 * Collects the upstream flow, then runs action with the failure or with no cause.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

internal class RetryCollector<T>(
    val upstream: Flow<T>,
    val action: CompletionAction
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        try {
            upstream.collect(collector)
        } catch (e: Throwable) {
            val failedCollector = FailedCollector(e)
            // On failure the action gets the error, then the same error is rethrown.
            Utils.runCompletionAction(failedCollector, action, e)
            throw e
        }
        // upstream completed normally: run the action without a cause
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
            action.onComplete(checkedCollector, null)
        } finally {
            // Release runs even if the action throws.
            checkedCollector.release()
        }
    }
}

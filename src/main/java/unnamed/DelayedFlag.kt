/*
 * Suspends for the given delay, then sets the worker's delayElapsed flag.
 */
package unnamed

import kotlinx.coroutines.delay

internal suspend fun delayedFlag(delay: Long, worker: TaskWorker) {
    delay(delay)
    worker.delayElapsed = true
}

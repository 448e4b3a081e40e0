/*
 * Suspends for the given delay, then sets the worker's delayElapsed flag.
 */
package unnamed

internal suspend fun delayedFlag(delay: Long, worker: TaskWorker) {
    CoroutineUtils.delay(delay)
    worker.delayElapsed = true
}

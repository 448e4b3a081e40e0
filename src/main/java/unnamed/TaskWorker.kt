/*
 * The downloader's worker for one task.
 */
package unnamed

class TaskWorker {
    @Volatile
    var delayElapsed = false
}

/*
 * The downloader plugin: receives the Flutter side's method calls and reports task status back
 * over its channel on the host's messenger.
 */
package unnamed

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Constructing a plugin overwrites the companion's backgroundChannel and taskQueue, so every
 * instance shares the ones the latest constructor made. TaskWorker.processStatusUpdate reports
 * status through that channel.
 */
class DownloaderPlugin(val applicationContext: Context, messenger: ChannelHost) : MethodChannel.MethodCallHandler {

    init {
        backgroundChannel = MethodChannel(messenger, "BackgroundDownloader/background")
        taskQueue = TaskQueue()
    }

    /**
     * Only "reset" is answered here. It runs in a coroutine on Dispatchers.Default, so result is
     * answered later from a background thread rather than before onMethodCall returns. Any other
     * method gets notImplemented at once.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "reset" -> CoroutineScope(Dispatchers.Default).launch {
                try {
                    result.success(methodReset(call))
                } catch (e: Exception) {
                    // Any Exception from methodReset becomes an error with code "reset" and the
                    // exception's toString as its message.
                    result.error("reset", e.toString(), null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * This state is shared by all plugin instances and read from the worker side.
     */
    companion object {
        var backgroundChannel: MethodChannel? = null
        var taskQueue: TaskQueue? = null
        val prefsLock = ReentrantReadWriteLock()
        val canceledTaskIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }
}

/*
 * Shared helpers of the stream and downloader code.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.FlowCollector

internal object Utils {

    /** Runs action with cause; a failure of the action keeps cause as suppressed and is thrown. */
    suspend fun runCompletionAction(collector: FlowCollector<Any?>, action: CompletionAction, cause: Throwable?) {
        try {
            action.onComplete(collector, cause)
        } catch (e: Throwable) {
            if (cause != null && cause !== e) e.addSuppressed(cause)
            throw e
        }
    }

    /** The plugin's SharedPreferences. */
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("BackgroundDownloader", Context.MODE_PRIVATE)
}

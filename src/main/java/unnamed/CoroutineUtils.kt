/*
 * Coroutine helpers handed on to kotlinx.coroutines.
 */
package unnamed

object CoroutineUtils {
    /** Stands for null where a state holder compares values. */
    @JvmField
    val nullMarker = Any()

    suspend fun delay(ms: Long) = kotlinx.coroutines.delay(ms)
}

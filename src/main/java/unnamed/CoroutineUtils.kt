/*
 * Coroutine helpers handed on to kotlinx.coroutines.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

object CoroutineUtils {
    /** Stands for null where a state holder compares values. */
    @JvmField
    val nullMarker = Any()

    suspend fun delay(ms: Long) = kotlinx.coroutines.delay(ms)
}

object ContinuationUtils {
    /** The continuation wrapped by its dispatcher, as kotlin's intrinsics give it. */
    @JvmStatic
    fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> = continuation.intercepted()
}

object CoroutineIntrinsics {
    @JvmStatic
    val COROUTINE_SUSPENDED: Any get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object ResultBox {
    /** Boxes a result value, or a failure from ResultKt.createFailure, as a kotlin.Result. */
    @JvmStatic
    @JvmName("box")
    fun box(result: Result<Any?>): Any = result
}

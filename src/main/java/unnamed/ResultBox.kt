/*
 * Boxes a value as a kotlin.Result for Java callers, which can't name Result's own boxing.
 */
package unnamed

object ResultBox {
    /** Boxes a result value, or a failure from ResultKt.createFailure, as a kotlin.Result. */
    @JvmStatic
    @JvmName("box")
    fun box(result: Result<Any?>): Any = result
}

/*
 * A cancellable task over a caller's continuation, handed on to kotlinx.coroutines.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class CancellableTask extends CancellableContinuationImpl<Object> {

    public CancellableTask(int resumeMode, Continuation<? super Object> delegate) {
        super(delegate, resumeMode);
    }
}

/*
 * Bundles what one credential request needs: the given context, a CallbackHandler built over a
 * main-looper Handler, and signal, callback and executor fields that callers assign after
 * construction.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class CredentialRequestHolder
        extends CredentialRequestBase {

    public CancellationSignal cancellationSignal;
    public CredentialCallback callback;
    public Executor executor;

    public final Context context;

    public final CallbackHandler handler;

    public CredentialRequestHolder(Context context) {
        super();

        this.context = context;

        Handler mainHandler = new Handler(Looper.getMainLooper());
        handler = new CallbackHandler(this, mainHandler, 6);
    }
}

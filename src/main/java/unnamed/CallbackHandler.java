/*
 * Ties a request holder to the Handler that its callbacks run on, under a role number.
 */
package unnamed;

import android.os.Handler;

public final class CallbackHandler {

    public final Object holder;
    public final Handler handler;
    public final int type;

    public CallbackHandler(Object holder, Handler handler, int type) {
        this.holder = holder;
        this.handler = handler;
        this.type = type;
    }
}

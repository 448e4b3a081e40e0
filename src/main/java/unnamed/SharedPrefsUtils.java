/*
 * Deletes a named SharedPreferences file through Context after null-checking both arguments.
 */
package unnamed;

import android.content.Context;

public abstract class SharedPrefsUtils {

    public static final boolean deleteSharedPreferences(Context context, String name) {
        context.getClass();
        name.getClass();
        return context.deleteSharedPreferences(name);
    }

}

/*
 * Stand-in for the Flutter view: a plain Android view whose pointer icon the cursor handler sets.
 */
package unnamed

import android.content.Context
import android.view.View

class HostView(context: Context) : View(context), CursorView

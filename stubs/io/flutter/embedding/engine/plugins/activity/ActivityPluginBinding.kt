/*
 * Stand-in for the Flutter embedding's activity binding: the host activity, and the bindings
 * attached to it.
 */
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import unnamed.ActivityBinding

class ActivityPluginBinding(private val activity: Activity?) {
    val bindings = mutableListOf<ActivityBinding>()

    fun getActivity(): Activity? = activity

    fun attachBinding(binding: ActivityBinding) {
        bindings.add(binding)
    }
}

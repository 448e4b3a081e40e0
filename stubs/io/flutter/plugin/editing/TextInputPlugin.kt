/*
 * Stand-in for the Flutter embedding's text input plug-in: the input target's type and the lock
 * on the platform view's input connection that a resize sets.
 */
package io.flutter.plugin.editing

class TextInputPlugin {
    @JvmField val inputTarget = InputTarget()
    @JvmField var isInputConnectionLocked = false

    class InputTarget {
        @JvmField var type = 0
    }
}

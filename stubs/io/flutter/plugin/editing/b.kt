/*
 * Stand-in for the Flutter embedding's text input plug-in: the input target's kind (e.a) and the
 * flag that a resize sets (p).
 */
package io.flutter.plugin.editing

class b {
    @JvmField val e = Target()
    @JvmField var p = false

    class Target {
        @JvmField var a = 0
    }
}

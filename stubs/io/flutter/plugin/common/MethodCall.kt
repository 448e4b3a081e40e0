/*
 * Stand-in for the Flutter embedding's MethodCall: a method name and its arguments.
 */
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

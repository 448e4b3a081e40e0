/*
 * Stand-in for the Flutter embedding's MethodChannel: invokeMethod sends "method arguments" as
 * UTF-8 text to the handler registered on the channel's name.
 */
package io.flutter.plugin.common

import unnamed.ChannelHost
import java.nio.ByteBuffer

class MethodChannel(private val messenger: ChannelHost, private val name: String) {

    fun invokeMethod(method: String, arguments: Any?) =
        messenger.sendBinaryMessageWithReply(name, ByteBuffer.wrap("$method $arguments".toByteArray()), null)

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}

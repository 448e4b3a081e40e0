/*
 * Stand-in for the Flutter engine's binary messenger: delivers a message to the handler
 * registered on its channel and hands the handler's reply back; a channel with no handler
 * answers null.
 */
package io.flutter.embedding.engine

import unnamed.BinaryReply
import unnamed.BindingResult
import unnamed.ChannelHost
import unnamed.ChannelRequest
import unnamed.MessageHandler
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class EngineMessenger : ChannelHost {
    private val handlers = ConcurrentHashMap<String, MessageHandler>()

    override fun openChannel(request: ChannelRequest): BindingResult = object : BindingResult {}

    override fun setMessageHandler(channel: String, handler: MessageHandler?, taskQueue: BindingResult?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer?, reply: BinaryReply?) {
        val handler = handlers[channel]
        if (handler == null) reply?.reply(null) else handler.onMessage(message, reply ?: BinaryReply {})
    }
}

/*
 * Message writing and the key-event channel.
 */
package unnamed

import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** An output over bytes; wrapper is the writer that message bodies are written through. */
class MessageWriter : ByteArrayOutputStream() {
    @JvmField
    var wrapper: PlatformCallDispatcher? = null

    /** Writes the tag (fieldNumber << 3) | wireType as a varint. */
    fun writeTag(fieldNumber: Int, wireType: Int) {
        var value = (fieldNumber shl 3) or wireType
        while (value and 0x7F.inv() != 0) {
            write((value and 0x7F) or 0x80)
            value = value ushr 7
        }
        write(value)
    }
}

interface MessageBody

fun interface WriteCallback {
    fun writeTo(body: MessageBody, writer: PlatformCallDispatcher?)
}

object BufferHelper {
    @JvmStatic
    fun checkNotNull(name: String, value: Any?) {
        if (value == null) throw NullPointerException("$name == null")
    }
}

/** Encodes a message as JSON text. */
object KeyEventCodec {
    fun encode(message: Any?): ByteBuffer = ByteBuffer.wrap(JSONObject.wrap(message).toString().toByteArray())
}

/** A channel that sends messages, encoded by its codec, over the messenger. */
class MessageChannel(
    private val messenger: MessageTransport,
    private val name: String,
    private val codec: KeyEventCodec,
    private val taskQueue: BindingResult?
) {
    fun send(message: Any?) = messenger.sendBinaryMessage(name, codec.encode(message))
}

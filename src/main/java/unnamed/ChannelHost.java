/*
 * The engine's side of a binary messenger: opens background channels, registers a handler per
 * channel and sends binary messages to those handlers.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ChannelHost {

    BindingResult openChannel(ChannelRequest request);

    void setMessageHandler(String channel, MessageHandler handler, BindingResult taskQueue);

    void sendBinaryMessageWithReply(String channel, ByteBuffer message, BinaryReply reply);
}

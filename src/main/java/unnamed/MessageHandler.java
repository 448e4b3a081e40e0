/*
 * Handles a binary message that arrives on a channel and answers through reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageHandler {

    void onMessage(ByteBuffer message, BinaryReply reply);
}

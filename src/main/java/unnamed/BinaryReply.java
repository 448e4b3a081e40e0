/*
 * Receives the answer to a binary message, or null when there is none.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryReply {

    void reply(ByteBuffer reply);
}

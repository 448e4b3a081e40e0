/*
 * Asks a ChannelHost to open a background task queue for a channel's handler.
 */
package unnamed;

public final class ChannelRequest {
}

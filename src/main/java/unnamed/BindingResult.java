/*
 * The background task queue that a ChannelHost opens for a channel's handler.
 */
package unnamed;

public interface BindingResult {
}

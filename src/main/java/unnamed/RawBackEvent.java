/*
 * The back-gesture event as the platform delivers it: touch position, progress, swipe edge and
 * frame time. BackEventData takes its snapshot from these fields.
 */
package unnamed;

public class RawBackEvent {

    public float touchX;
    public float touchY;
    public float progress;

    public int swipeEdge;
    public long frameTimeMillis;

    public RawBackEvent(float touchX, float touchY, float progress, int swipeEdge, long frameTimeMillis) {
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
        this.frameTimeMillis = frameTimeMillis;
    }
}

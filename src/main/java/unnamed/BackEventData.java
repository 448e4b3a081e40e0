/*
 * Holds an immutable snapshot of a back-gesture event. It copies touch position, progress, swipe
 * edge and frame time from a RawBackEvent through a private constructor, and its toString prints
 * every field under the label BackEventCompat.
 */
package unnamed;

public final class BackEventData {

    public final float touchX;
    public final float touchY;
    public final float progress;

    public final int swipeEdge;
    public final long frameTimeMillis;

    /**
     * Copies all five primitive values at construction, so later changes to the source event never
     * reach this object.
     */
    public BackEventData(RawBackEvent backEvent) {
        this(
                backEvent.touchX,
                backEvent.touchY,
                backEvent.progress,
                backEvent.swipeEdge,
                backEvent.frameTimeMillis);
    }

    private BackEventData(
            float touchX,
            float touchY,
            float progress,
            int swipeEdge,
            long frameTimeMillis) {

        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
        this.frameTimeMillis = frameTimeMillis;
    }

    @Override
    public String toString() {
        return "BackEventCompat(touchX=" + this.touchX +
                ", touchY=" + this.touchY +
                ", progress=" + this.progress +
                ", swipeEdge=" + this.swipeEdge +
                ", frameTimeMillis=" + this.frameTimeMillis + ")";
    }
}

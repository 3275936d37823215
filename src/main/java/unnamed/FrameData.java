/*
 * Stores a rectangle and a point for each frame of one image. They are filled by index through
 * setRect and setPoint and read back with range-checked getters. A count of zero leaves both
 * arrays null, and clear drops them; in both cases the getters return null instead of failing.
 */
package unnamed;

public final class FrameData
{
    private Rect[] rects;
    private Point[] points;
    private int count;
    
    public FrameData(final int count) {
        this.count = count;
        // With no frames, both getters reject every index through the count check.
        if (count == 0) {
            this.rects = null;
            this.points = null;
            return;
        }
        this.rects = new Rect[count];
        this.points = new Point[count];
    }
    
    public final void clear() {
        if (this.rects != null) {
            for (int i = 0; i < this.rects.length; ++i) {
                this.rects[i] = null;
            }
        }
        this.rects = null;
        if (this.points != null) {
            for (int j = 0; j < this.points.length; ++j) {
                this.points[j] = null;
            }
        }
        this.points = null;
    }
    
    /**
     * There is no bounds check here, so index must lie in 0..count-1 and the arrays must exist.
     */
    public final void setRect(final int index, final int x, final int y, final int width, final int height) {
        if (this.rects[index] != null) {
            this.rects[index] = null;
        }
        this.rects[index] = new Rect(x, y, width, height);
    }
    
    public final void setPoint(final int index, final int x, final int y) {
        if (this.points[index] != null) {
            this.points[index] = null;
        }
        this.points[index] = Point.of(x, y);
    }
    
    public final Rect getRect(final int index) {
        if (index < 0 || index >= this.count) {
            return null;
        }
        // clear keeps count, so this null check is what lets a cleared instance answer null
        // instead of throwing.
        if (this.rects == null) {
            return null;
        }
        return this.rects[index];
    }
    
    public final Point getPoint(final int index) {
        if (index < 0 || index >= this.count) {
            return null;
        }
        if (this.points == null) {
            return null;
        }
        return this.points[index];
    }
}

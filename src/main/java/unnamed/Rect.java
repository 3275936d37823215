/*
 * A mutable integer rectangle given by left, top, width and height. It has a copying helper and an
 * intersection that returns null when the two rectangles do not overlap.
 */
package unnamed;

public final class Rect
{
    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect() {
        this.height = 0;
        this.width = 0;
        this.y = 0;
        this.x = 0;
    }
    
    public Rect(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public static final Rect copy(final Rect rect) {
        return new Rect(rect.x, rect.y, rect.width, rect.height);
    }
    
    public static final Rect intersect(final Rect rect, final Rect rect2) {
        Rect rect3 = null;
        // MathUtil decides whether they overlap. The result runs from the larger left and top
        // edges to the smaller right and bottom edges, so (0,0,10,10) and (5,5,10,10) give
        // (5,5,5,5).
        if (MathUtil.rectsOverlap(rect.x, rect.y, rect.width, rect.height, rect2.x, rect2.y, rect2.width, rect2.height)) {
            final int left = MathUtil.maxOf(rect.x, rect2.x);
            final int top = MathUtil.maxOf(rect.y, rect2.y);
            final int width = MathUtil.minOf(rect.x + rect.width, rect2.x + rect2.width) - left;
            final int height = MathUtil.minOf(rect.y + rect.height, rect2.y + rect2.height) - top;
            rect3 = new Rect(left, top, width, height);
        }
        return rect3;
    }
}

/*
 * A mutable pair of integer coordinates, built as (0,0) or through the of factory.
 */
package unnamed;

public final class Point
{
    public int x;
    public int y;
    
    public Point() {
        this.y = 0;
        this.x = 0;
    }
    
    private Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public static final Point of(final int x, final int y) {
        return new Point(x, y);
    }
}

/*
 * Reads a short count followed by that many rectangles of four shorts each into rects.
 */
package unnamed;

import java.io.DataInputStream;

public final class RectArray
{
    public int count;
    public Rect[] rects;
    
    public RectArray(final DataInputStream dataInputStream) {
        this.load(dataInputStream);
    }
    
    public final void clear() {
        this.rects = null;
    }
    
    private void load(final DataInputStream dataInputStream) {
        try {
            this.count = dataInputStream.readShort();
            // A zero count leaves rects null, and a read error keeps the rectangles read so far
            // with later slots null.
            if (this.count == 0) {
                return;
            }
            this.rects = new Rect[this.count];
            for (int i = 0; i < this.count; ++i) {
                this.rects[i] = new Rect(dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort());
            }
        }
        catch (Exception ex) {}
    }
}

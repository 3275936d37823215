/*
 * Reads a table of named entries from a stream. Each entry's name, rectangle, type byte and four
 * short values sit in parallel arrays that share one index. indexOf finds the next entry of a
 * given type from a start position. countOf and indicesOf count and collect all entries of a type.
 * clear drops most arrays but keeps count and types.
 */
package unnamed;

import java.io.DataInputStream;

public final class FrameTable
{
    public int count;
    public String[] names;
    public Rect[] rects;
    public byte[] types;
    public short[] leftX;
    public short[] topY;
    public short[] spanW;
    public short[] spanH;
    
    public FrameTable(final DataInputStream dataInputStream) {
        this.load(dataInputStream);
        this.indicesOf(0, (byte)1);
        this.indicesOf(0, (byte)2);
        this.indicesOf(0, (byte)3);
    }
    
    /**
     * Returns -1 when nothing matches, including when start is at or past count. Calling it again
     * with the previous result + 1 walks through all matches.
     */
    public final int indexOf(final int start, final byte type) {
        for (int i = start; i < this.count; ++i) {
            if (this.types[i] == type) {
                return i;
            }
        }
        return -1;
    }
    
    private int countOf(final int start, final byte type) {
        int found = 0;
        for (int i = start; i < this.count; ++i) {
            if (this.types[i] == type) {
                ++found;
            }
        }
        return found;
    }
    
    /**
     * The first pass sizes the array exactly and the second fills it; null is returned instead of
     * an empty array. For example, types {1,2,1} with type 1 give [0,2].
     */
    private int[] indicesOf(final int start, final byte type) {
        int found;
        if ((found = this.countOf(start, type)) <= 0) {
            return null;
        }
        final int[] array = new int[found];
        int next = 0;
        for (int i = start; i < this.count; ++i) {
            if (this.types[i] == type) {
                array[next++] = i;
            }
        }
        return array;
    }
    
    /**
     * types and count are left alone, so indexOf still works after clear.
     */
    public final void clear() {
        this.names = null;
        this.rects = null;
        this.leftX = null;
        this.topY = null;
        this.spanW = null;
        this.spanH = null;
    }
    
    private void load(final DataInputStream dataInputStream) {
        try {
            this.count = dataInputStream.readShort();
            // A zero count leaves every array null.
            if (this.count == 0) {
                return;
            }
            this.names = new String[this.count];
            this.rects = new Rect[this.count];
            this.types = new byte[this.count];
            this.leftX = new short[this.count];
            this.topY = new short[this.count];
            this.spanW = new short[this.count];
            this.spanH = new short[this.count];
            for (int i = 0; i < this.count; ++i) {
                this.names[i] = TextUtil.readBomString(dataInputStream);
                // Java evaluates arguments left to right, so the four shorts map to x, y, width
                // and height in stream order.
                this.rects[i] = new Rect(dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort());
                this.types[i] = dataInputStream.readByte();
                this.leftX[i] = dataInputStream.readShort();
                this.topY[i] = dataInputStream.readShort();
                this.spanW[i] = dataInputStream.readShort();
                this.spanH[i] = dataInputStream.readShort();
            }
        }
        catch (Exception ex) {}
    }
}

/*
 * Reads one animation part from a stream: a skipped string, the bounds rectangle, a second
 * rectangle read only to advance the stream, and then the SpriteGroup that Actor draws.
 */
package unnamed;

import java.io.DataInputStream;

public final class Sprite
{
    public Rect bounds;
    public SpriteGroup frames;
    
    public Sprite(final DataInputStream dataInputStream) {
        try {
            TextUtil.readBomString(dataInputStream);
            this.bounds = new Rect(dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort());
            new Rect(dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readShort());
            // A read error leaves later fields null, and release then needs frames to be non-null.
            this.frames = new SpriteGroup(dataInputStream);
        }
        catch (Exception ex) {}
    }
    
    public final void release() {
        this.bounds = null;
        this.frames.release();
        this.frames = null;
    }
}

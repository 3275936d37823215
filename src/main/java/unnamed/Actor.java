/*
 * Loads an animated figure from the resource /Actions/<id> and plays it. The stream yields a list
 * of actions, each with a name, a flag byte and a Sequence of frame ids and tick durations,
 * followed by a list of Sprite parts. draw looks up the current frame's part, draws its
 * SpriteGroup and then calls advanceFrame, so the animation moves forward only while it is being
 * drawn. setFrame and advanceFrame share the timing state in lastTime, delay and now. The loop
 * flag decides whether the last frame wraps back to zero or is held with finished set.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Actor
{
    private int actionCount;
    private String[] names;
    private byte[] flags;
    private Sequence[] sequences;
    private int partCount;
    public Sprite[] parts;
    
    private int frameIndex = 0;
    /**
     * Selects which action's Sequence is played; within this class it stays at its initial 0.
     */
    private int sequenceIndex = 0;
    /**
     * lastTime is when the current frame started, delay is how long that frame lasts in ms, and
     * now holds the time of the last check.
     */
    private long lastTime;
    private long delay;
    private long now;
    
    public boolean loop = false;
    
    public boolean finished = false;
    
    public Actor(final int id) {
        this.lastTime = System.currentTimeMillis();
        // A zero delay makes the first draw advance at once: now - lastTime is never below 0, so
        // frame 0 is drawn once and frame 1 is next.
        this.delay = 0L;
        this.now = 0L;
        final DataInputStream stream = TextUtil.openResource("/Actions/" + id);
        this.load(stream);
        // load returns early on a null stream, so a missing resource leaves the actor with no
        // actions or parts.
        TextUtil.closeQuietly(stream);
    }
    
    public final void release() {
        this.names = null;
        this.flags = null;
        this.sequences = null;
        // Each part releases its SpriteGroup before its slot is cleared.
        for (int i = 0; i < this.partCount; ++i) {
            this.parts[i].release();
            this.parts[i] = null;
        }
        this.parts = null;
    }
    
    public final void setFrame(final int frameIndex) {
        // An out-of-range index is ignored and playback state stays as it was.
        if (frameIndex < 0 || frameIndex >= this.sequences[this.sequenceIndex].length) {
            return;
        }
        this.frameIndex = frameIndex;
        // Clearing finished lets a held, non-looping animation play on from the chosen frame, and
        // the timer restarts so that frame gets its full duration.
        this.finished = false;
        this.lastTime = System.currentTimeMillis();
        this.delay = this.sequences[this.sequenceIndex].getDuration(this.frameIndex);
    }
    
    private void advanceFrame() {
        if (this.finished) {
            return;
        }
        this.now = System.currentTimeMillis();
        // The current frame has not used up its time yet. For example, with a delay of 160 ms (2
        // ticks) and 100 ms elapsed, the frame stays.
        if (this.now - this.lastTime < this.delay) {
            return;
        }
        // Timing restarts from now rather than from lastTime + delay, so a late draw drops the
        // extra time instead of catching up.
        this.lastTime = this.now;
        ++this.frameIndex;
        if (this.frameIndex >= this.sequences[this.sequenceIndex].length) {
            if (this.loop) {
                this.frameIndex = 0;
                this.finished = false;
            }
            else {
                // Stepping back keeps frameIndex on the last valid frame, so draw keeps showing
                // that frame once playback stops.
                --this.frameIndex;
                this.finished = true;
            }
        }
        this.delay = this.sequences[this.sequenceIndex].getDuration(this.frameIndex);
    }
    
    public final void draw(final Graphics graphics, final int x, final int y) {
        // The sequence entry is an index into parts, not into sequences.
        final int frameId = this.sequences[this.sequenceIndex].getFrameId(this.frameIndex);
        final SpriteGroup frames = this.parts[frameId].frames;
        frames.draw(graphics, x, y);
        this.advanceFrame();
    }
    
    private void load(final DataInputStream dataInputStream) {
        if (dataInputStream == null) {
            return;
        }
        try {
            // Four header bytes are skipped before the action count.
            dataInputStream.readByte();
            dataInputStream.readByte();
            dataInputStream.readByte();
            dataInputStream.readByte();
            this.actionCount = dataInputStream.readShort();
            this.names = new String[this.actionCount];
            this.flags = new byte[this.actionCount];
            this.sequences = new Sequence[this.actionCount];
            for (int i = 0; i < this.actionCount; ++i) {
                // Each action record is a name, a flag byte, a short frame count, then one (frame
                // id, duration in ticks) short pair per frame.
                this.names[i] = TextUtil.readBomString(dataInputStream);
                this.flags[i] = dataInputStream.readByte();
                final short frameCount = dataInputStream.readShort();
                this.sequences[i] = new Sequence(frameCount);
                for (int j = 0; j < frameCount; ++j) {
                    this.sequences[i].frameIds[j] = dataInputStream.readShort();
                    this.sequences[i].durations[j] = dataInputStream.readShort();
                }
            }
            // Four more bytes are skipped before the part count.
            dataInputStream.readByte();
            dataInputStream.readByte();
            dataInputStream.readByte();
            dataInputStream.readByte();
            this.partCount = dataInputStream.readShort();
            this.parts = new Sprite[this.partCount];
            for (int k = 0; k < this.partCount; ++k) {
                this.parts[k] = new Sprite(dataInputStream);
            }
        }
        catch (Exception ex) {}
    }
}

/*
 * Parallel arrays holding the frame ids and durations of one animation, with durations converted
 * to milliseconds when read.
 */
package unnamed;

public final class Sequence
{
    public short[] frameIds;
    public short[] durations;
    public int length;
    
    public Sequence(final int length) {
        this.length = length;
        this.frameIds = new short[length];
        this.durations = new short[length];
    }
    
    // durations are stored in ticks of 80 ms
    public final long getDuration(final int index) {
        // For example, a stored duration of 3 gives 240 ms.
        return this.durations[index] * 80;
    }
    
    public final int getFrameId(final int index) {
        return this.frameIds[index];
    }
}

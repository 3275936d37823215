/*
 * Reads a list of positioned sprite parts from a stream, loads each part's sprite kind into
 * SpriteCache, and computes the rectangle that encloses all the parts. draw paints every part
 * shifted by an offset. release makes one SpriteCache release call per part, matching the load
 * calls, before dropping the arrays.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteGroup
{
	public byte kinds[];
	public byte indices[];
	public byte flags[];
	public byte attributes[];
	public short xs[];
	public short ys[];
	public Rect bounds;
	public int count;

	public SpriteGroup(DataInputStream stream)
	{
		readParts(stream);
		// Loading comes before computeBounds, so each kind is in the cache when its frame size is
		// queried.
		loadParts();
		computeBounds();
	}

	/**
	 * Parts at (10,5) sized 20x10 and at (0,12) sized 8x8 give x 0, y 5, right 30 and bottom 20,
	 * so width 30 and height 15. With no parts, bounds is a default Rect.
	 */
	private void computeBounds()
	{
		bounds = null;
		for (int i = 0; i < count; i++) {
			Rect frameRect = SpriteCache.getFrameRect(kinds[i], indices[i]);
			if (bounds == null) {
				bounds = new Rect(xs[i], ys[i], xs[i] + frameRect.width, ys[i] + frameRect.height);
			} else {
				if (xs[i] < bounds.x) {
					bounds.x = xs[i];
				}
				if (ys[i] < bounds.y) {
					bounds.y = ys[i];
				}
				int right = xs[i] + frameRect.width;
				if (right > bounds.width) {
					bounds.width = right;
				}
				int bottom = ys[i] + frameRect.height;
				if (bottom > bounds.height) {
					bounds.height = bottom;
				}
			}
		}
		if (bounds == null) {
			bounds = new Rect();
		} else {
			// width and height held the right and bottom edges until now
			bounds.width = bounds.width - bounds.x;
			bounds.height = bounds.height - bounds.y;
		}
	}

	public final void draw(Graphics g, int xOffset, int yOffset)
	{
		Rect r = null;
		for (int i = 0; i < count; i++) {
			r = SpriteCache.getFrameRect(kinds[i], indices[i]);
			SpriteCache.drawAlignedFrame(g, kinds[i], indices[i], xs[i] + xOffset, ys[i] + yOffset, r.width, r.height, 0);
		}
	}

	public final void release()
	{
		unloadParts();
		kinds = null;
		indices = null;
		flags = null;
		attributes = null;
		xs = null;
		ys = null;
		bounds = null;
	}

	private void loadParts()
	{
		for (int i = 0; i < count; i++) {
			SpriteCache.load(kinds[i]);
		}
	}

	private void unloadParts()
	{
		for (int i = 0; i < count; i++) {
			SpriteCache.release(kinds[i]);
		}
	}

	private void readParts(DataInputStream in)
	{
		try
		{
			// Each part takes nine bytes: kind, index, flags, attributes, one skipped byte, then x
			// and y as shorts. With a count of 0 the arrays stay null, and every loop bounded by
			// count leaves them untouched.
			count = in.readShort();
			if (count == 0) {
				return;
			}

			kinds = new byte[count];
			indices = new byte[count];
			flags = new byte[count];
			attributes = new byte[count];
			xs = new short[count];
			ys = new short[count];

			for (int i = 0; i < count; i++) {
				kinds[i] = in.readByte();
				indices[i] = in.readByte();
				flags[i] = in.readByte();
				attributes[i] = in.readByte();
				in.readByte();
				xs[i] = in.readShort();
				ys[i] = in.readShort();
			}
		}
		catch (Exception ex)
		{
		}
	}
}

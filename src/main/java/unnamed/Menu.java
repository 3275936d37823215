/*
 * Holds up to 13 menu entries, each a text label or, when its label is null, a sprite frame, and
 * paints them as a vertical list placed at a screen edge, a corner or the centre. addItem grows
 * the list and its measured height and width, then re-runs setAlignment so originX and originY
 * follow the new size; paint reads those values on every call. selectNext and selectPrevious move
 * the highlighted index with wrap-around, and release hands the images of image entries back to
 * SpriteCache.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Menu
{
	public int itemCount;
	public String labels[];
	public byte kinds[];
	public int imageIds[];
	public int frameIndices[];
	/**
	 * Shown in place of the normal image when the entry is both disabled and selected.
	 */
	public int altImageIds[];
	public int altFrameIndices[];
	public boolean disabled[];
	public int selectedIndex;
	public int gap = 4;
	/**
	 * Grows by fontHeight plus gap for each added item; setAlignment uses it to centre the list or
	 * align it to the bottom.
	 */
	public int totalHeight;
	/**
	 * Widest label in pixels, measured with Screen.font; paint uses it as the highlight width and
	 * to shift x for right-aligned and centred layouts.
	 */
	public int maxWidth;
	public int originX;
	public int originY;
	public int margin = 5;
	public int alignment;
	public int textColor = 0x1B4BC4;
	public boolean framed = true;
	
	public Menu()
	{
		labels = new String[13];
		kinds = new byte[13];
		frameIndices = new int[13];
		imageIds = new int[13];
		altImageIds = new int[13];
		altFrameIndices = new int[13];
		disabled = new boolean[13];
		itemCount = 0;
		selectedIndex = 0;
		SpriteCache.load(4);
	}

	/**
	 * Alignment codes equal sums of the Graphics anchor constants (20 = TOP|LEFT, 40 =
	 * BOTTOM|RIGHT, 3 = VCENTER|HCENTER). originX is the edge or centre line the text hangs from,
	 * and originY is always the list's top edge; for example, halfHeight 160 and totalHeight 60
	 * give a vertically centred originY of 130.
	 */
	public final void setAlignment(int newAlignment)
	{
		alignment = newAlignment;
		
		switch (alignment) {
		case 6:
			originX = margin;
			originY = Screen.halfHeight - (totalHeight >> 1);
			break;

		case 10:
			originX = Screen.screenWidth - margin;
			originY = Screen.halfHeight - (totalHeight >> 1);
			break;
		case 20:
			originX = margin;
			originY = margin;
			break;

		case 24:
			originX = Screen.screenWidth - margin;
			originY = margin;
			break;
		case 33:
			originX = Screen.halfWidth;
			originY = Screen.screenHeight - totalHeight - margin;
			break;

		case 3:
			originX = Screen.halfWidth;
			originY = Screen.halfHeight - (totalHeight >> 1);
			break;

		case 17:
			originX = Screen.halfWidth;
			originY = margin;
			break;
		case 40:
			originX = Screen.screenWidth - margin;
			originY = Screen.screenHeight - totalHeight - margin;
			break;
		case 36:
			originX = margin;
			originY = Screen.screenHeight - totalHeight - margin;
			break;

		// Unknown codes, including the initial 0, fall back to top-left and store 20, so paint
		// picks the matching anchor.
		default:
			originX = margin;
			originY = margin;
			alignment = 20;
			break;
		}
	}

	public final boolean addItem(String newLabel, byte newKind)
	{
		// The arrays have a fixed 13 slots; a full menu rejects the item and leaves every
		// measurement unchanged.
		if (itemCount >= 13) {
			return false;
		}
		kinds[itemCount] = newKind;
		labels[itemCount] = newLabel;
		disabled[itemCount] = false;
		itemCount ++;
		totalHeight += Screen.fontHeight + gap;
		int labelWidth = Screen.font.stringWidth(newLabel);
		if (labelWidth > maxWidth) {
			maxWidth = labelWidth;
		}

		// recompute the origin now that the menu size changed
		setAlignment(alignment);

		return true;
	}

	public final void selectPrevious()
	{
		// Stepping back from 0 wraps to the last item.
		selectedIndex--;
		if (selectedIndex < 0) {
			selectedIndex = itemCount - 1;
		}
	}


	public final void selectNext()
	{
		selectedIndex++;
		if (selectedIndex >= itemCount) {
			selectedIndex = 0;
		}
	}
	
	public final void release()
	{
		// Only image entries (null label) hold SpriteCache images, and disabled ones also hold the
		// alternate image.
		for (int i = 0; i < itemCount; i++) {
			if (labels[i] == null) {
				if (disabled[i]) {
					SpriteCache.release(altImageIds[i]);
				}
				SpriteCache.release(imageIds[i]);
			}
		}
		// The arrays are dropped here, so the menu must not be painted or extended afterwards.
		labels = null;
		kinds = null;
		imageIds = null;
		frameIndices = null;
		altImageIds = null;
		altFrameIndices = null;
	}

	public final void paint(Graphics graphics)
	{
		// A framed menu fills the screen with a background box first, then draws the border and
		// the corner frames from sprite 4, loaded in the constructor, after the items so they sit
		// on top.
		if (framed) {
			SpriteCache.drawBox(graphics, 0, 0, Screen.screenWidth, Screen.screenHeight, 0x999999, true);
		} else {
			graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		}
		int x = originX;
		int y = originY;
		graphics.setFont(Screen.font);
		int anchor;
		// Only the horizontal part of the alignment matters here, because originY already marks
		// the top. Right-aligned and centred layouts move x left so the highlight and the images
		// start at the widest label's left edge: originX 235 and maxWidth 60, right-aligned, give
		// x = 175, so the highlight spans 175 to 235 and the text is right-anchored at 235.
		switch (alignment)
		{
		case 6:
			anchor = Graphics.LEFT|Graphics.TOP;
			break;

		case 36:
			anchor = Graphics.LEFT|Graphics.TOP;
			break;

		case 20:
			anchor = Graphics.LEFT|Graphics.TOP;
			break;

		case 33:
			anchor = Graphics.HCENTER|Graphics.TOP;
			x -= (maxWidth >> 1);
			break;

		case 10:
			anchor = Graphics.RIGHT|Graphics.TOP;
			x -= maxWidth;
			break;

		case 3:
			anchor = Graphics.HCENTER|Graphics.TOP;
			x -= (maxWidth >> 1);
			break;

		case 17:
			anchor = Graphics.HCENTER|Graphics.TOP;
			x -= (maxWidth >> 1);
			break;

		case 40:
			anchor = Graphics.RIGHT|Graphics.TOP;
			x -= maxWidth;
			break;

		default:
			anchor = Graphics.LEFT|Graphics.TOP;

			break;
		}

		int i = 0;
		while (i < itemCount) {
			// The highlight is drawn only for a selected, enabled entry, and is as tall as its
			// image frame or one font line.
			if (selectedIndex == i) {
				if (!disabled[i]) {
					graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
					if (labels[i] == null) {
						Rect frameRect = SpriteCache.getFrameRect(imageIds[i], frameIndices[i]);
						SpriteCache.drawGradient(graphics, x, y, maxWidth, frameRect.height, 16773120, 16711680);
					} else {
						SpriteCache.drawGradient(graphics, x, y, maxWidth, Screen.font.getHeight(), 16773120, 16711680);
					}
				}
			}
			if (labels[i] == null) {
				// A selected, disabled image entry shows its alternate frame; every other image
				// entry shows its normal one.
				if ((!disabled[i]) || (selectedIndex != i)) {
					SpriteCache.drawFrame(graphics, imageIds[i], frameIndices[i], x, y, 0);
				} else {
					SpriteCache.drawFrame(graphics, altImageIds[i], altFrameIndices[i], x, y, 0);
				}
				// The step down uses the normal frame's height even when the alternate frame was
				// drawn.
				y += SpriteCache.getFrameRect(imageIds[i], frameIndices[i]).height + gap;
			} else {
				graphics.setColor(textColor);
				// Text is placed at originX, not x, so the anchor lines it up with the edge or
				// centre line.
				graphics.drawString(labels[i], originX, y, anchor);
				y += Screen.font.getHeight() + gap;
			}
			i++;
		}
		if (framed) {
			SpriteCache.drawBox(graphics, 0, 0, Screen.screenWidth, Screen.screenHeight, 0x6699FF, false);
			// The corner frames go to the four screen corners with anchors top-left (0),
			// top-right, bottom-left and bottom-right.
			SpriteCache.drawFrame(graphics, 4, 0, 0, 0, 0);
			SpriteCache.drawFrame(graphics, 4, 1, Screen.screenWidth, 0, 24);
			SpriteCache.drawFrame(graphics, 4, 2, 0, Screen.screenHeight, 36);
			SpriteCache.drawFrame(graphics, 4, 3, Screen.screenWidth, Screen.screenHeight, 40);
		}
	}
}

/*
 * Shows a text resource, split into pages, inside a titled box with sprite corners. The
 * constructor loads sprite set 4, reads and wraps the text to fit textArea, and works out the page
 * count. draw paints the current page only once and then sets drawn. prevPage and nextPage clear
 * drawn so the next paint redraws, and dispose releases the sprite set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPage {
	public String title;
	public Rect bounds;

	public String text;
	public String[] wrappedLines;

	public Rect textArea;

	public int linesPerPage;
	public int pageIndex;
	public int pageCount;

	public boolean drawn = false;
	public boolean showFrame = true;

	public int textColor = 0xffffff;
	public int padding = 5;

	public TextPage(String pageTitle, String path, Rect area) {
		SpriteCache.load(4);

		title = pageTitle;
		bounds = area;

		text = TextUtil.readResourceText(path);
		// The inset is padding on every side, plus one font row at the top for the title and one
		// at the bottom for the page number. For example, a 176×208 area with fontHeight 16 gives
		// 166×166.
		textArea = new Rect(bounds.x + padding, bounds.y + padding + Screen.fontHeight, bounds.width - (padding << 1), bounds.height - (padding << 1) - (Screen.fontHeight << 1));
		wrappedLines = TextUtil.wrapText(Screen.font, text, textArea.width);
		pageIndex = 0;
		linesPerPage = textArea.height / Screen.font.getHeight();
		// Rounds up. For example, 23 lines at 10 lines per page give 3 pages.
		pageCount = wrappedLines.length / linesPerPage;
		if ((wrappedLines.length % linesPerPage) != 0) {
			pageCount++;
		}

		drawn = false;
	}

	public final void dispose() {
		text = null;
		wrappedLines = null;
		bounds = null;
		title = null;
		textArea = null;

		SpriteCache.release(4);
	}

	public final void draw(Graphics g) {
		// Skips repainting until drawn is cleared by paging or by MainCanvas after a resume.
		if (drawn) {
			return;
		}

		if (showFrame) {
			SpriteCache.drawBox(g, bounds.x, bounds.y, bounds.width, bounds.height, 0x0, true);
		}

		g.setFont(Screen.font);
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);


		SpriteCache.drawRectBox(g, bounds, 0x6699ff, false);

		SpriteCache.drawFrame(g, 4, 0, bounds.x, bounds.y, 0);
		SpriteCache.drawFrame(g, 4, 1, bounds.x + bounds.width, bounds.y, 24);
		SpriteCache.drawFrame(g, 4, 2, bounds.x, bounds.y + bounds.height, 36);
		SpriteCache.drawFrame(g, 4, 3, bounds.x + bounds.width, bounds.y + bounds.height, 40);

		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		g.setColor(textColor);

		if (title != null) {
			g.drawString(title, Screen.halfWidth, bounds.y, 17);
		}

		int i = 0;
		while (i < linesPerPage) {
			if ((i + (linesPerPage * pageIndex)) >= wrappedLines.length) {
				break;
			}

			g.drawString(wrappedLines[i + (linesPerPage * pageIndex)], textArea.x, textArea.y + (i * Screen.font.getHeight()), 0);
			i++;
		}

		g.drawString(new StringBuffer(String.valueOf(pageIndex + 1)).append("/").append(pageCount).toString(), Screen.halfWidth, textArea.y + textArea.height, 17);
		drawn = true;
	}

	/**
	 * Wraps around: stepping back from the first page lands on the last.
	 */
	public final void prevPage() {
		drawn = false;
		pageIndex--;
		if (pageIndex < 0) {
			pageIndex = pageCount - 1;
		}

	}

	/**
	 * Wraps around: stepping forward past the last page returns to the first.
	 */
	public final void nextPage() {
		drawn = false;
		pageIndex++;
		if (pageIndex >= pageCount) {
			pageIndex = 0;
		}
	}
}

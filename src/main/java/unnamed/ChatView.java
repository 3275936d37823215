/*
 * Keeps loaded chat texts keyed by id and shows one of them as a paged text box. load reads
 * /Chats/<id> into the table. show picks an entry, sizes a framed box around the text area and
 * wraps the text into lines. advanceScroll pages through those lines, and draw paints the box and
 * the current page. The constructor takes a reference on sprite image 4, which supplies the box
 * corners, and release gives it back.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class ChatView
{
    public Hashtable chats;
    public int currentId;
    public ScriptLine chat;
    public String[] lines;
    public int textX;
    public int textY;
    public int lineWidth;
    public int lineHeight;
    public int linesPerPage;
    public Rect box;
    public int scrollPos;
    public int textColor;
    public int lineCount;
    /**
     * Gap in pixels between the text area and the corner pieces.
     */
    public int padding = 5;
    
    public ChatView() {
        // Starting at -1 means the first show call loads its layout unless it is called with id
        // -1.
        this.currentId = -1;
        SpriteCache.load(4);
        this.chats = new Hashtable();
        this.lines = null;
        this.chat = null;
    }
    
    public final void release() {
        SpriteCache.release(4);
        this.chats.clear();
        this.chats = null;
        this.lines = null;
        this.chat = null;
    }
    
    public final void load(final int id) {
        final DataInputStream stream = TextUtil.openResource("/Chats/" + id);
        try {
            final String text = TextUtil.readBomString(stream);
            // Hashtable needs object keys, hence the Integer wrapper; loading the same id again
            // replaces the earlier entry.
            this.chats.put(new Integer(id), new ScriptLine(text));
        }
        catch (Exception ex) {
            // On failure the error text is shown and nothing is stored, so getChat returns null
            // for that id.
            MainCanvas.instance.showMessage(ex.toString());
        }
        TextUtil.closeQuietly(stream);
    }
    
    public final ScriptLine getChat(final int id) {
        return (ScriptLine)this.chats.get(new Integer(id));
    }
    
    public final void show(final int id, final int textX, final int textY, final int lineWidth, final int linesPerPage, final int textColor) {
        // Showing the same id again only rewinds to the first page, and the layout arguments are
        // ignored.
        if (this.currentId == id) {
            this.scrollPos = 0;
            return;
        }
        this.currentId = id;
        this.chat = this.getChat(id);
        final Rect frameRect = SpriteCache.getFrameRect(4, 0);
        this.textX = textX;
        this.textY = textY;
        this.lineWidth = lineWidth;
        this.linesPerPage = linesPerPage;
        // lineHeight is the height of the whole page in pixels. For example, a font height of 12
        // with 3 lines per page gives 36.
        this.lineHeight = linesPerPage * Screen.fontHeight;
        final int width = frameRect.width;
        // The box extends past the text on every side by the corner frame's width plus padding,
        // since + binds tighter than <<. For example, with width 8, padding 5 and lineWidth 100,
        // the box starts at textX - 13 and is 126 wide.
        this.box = new Rect(textX - width - this.padding, textY - width - this.padding, lineWidth + (width + this.padding << 1), this.lineHeight + (width + this.padding << 1));
        this.textColor = textColor;
        this.scrollPos = 0;
        // The id must have been loaded first, because chat is dereferenced here to wrap its name
        // field into lines.
        this.lines = TextUtil.wrapText(Screen.font, this.chat.name, this.lineWidth);
        this.lineCount = this.lines.length;
    }
    
    public final boolean advanceScroll() {
        this.scrollPos += this.linesPerPage;
        // Returns true once the page start reaches or passes the last line. With 5 lines and 3 per
        // page, the first call returns false (3) and the second returns true (6).
        return this.scrollPos >= this.lineCount;
    }
    
    public final void draw(final Graphics graphics) {
        graphics.setFont(Screen.font);
        graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        // Draws a filled outer box and an inner box inset 4 pixels on each side, then outlines
        // both in a second color.
        SpriteCache.drawRectBox(graphics, this.box, 6710835, true);
        SpriteCache.drawBox(graphics, this.box.x + 4, this.box.y + 4, this.box.width - 8, this.box.height - 8, 3355443, true);
        SpriteCache.drawRectBox(graphics, this.box, 6724095, false);
        SpriteCache.drawBox(graphics, this.box.x + 4, this.box.y + 4, this.box.width - 8, this.box.height - 8, 6724095, false);
        // Draws frames 0 to 3 of image 4 on the four corners of the box, each with its own anchor.
        SpriteCache.drawFrame(graphics, 4, 0, this.box.x, this.box.y, 0);
        SpriteCache.drawFrame(graphics, 4, 1, this.box.x + this.box.width, this.box.y, 24);
        SpriteCache.drawFrame(graphics, 4, 2, this.box.x, this.box.y + this.box.height, 36);
        SpriteCache.drawFrame(graphics, 4, 3, this.box.x + this.box.width, this.box.y + this.box.height, 40);
        // The clip is reset because drawFrame leaves it set to the last corner frame's rectangle.
        graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        graphics.setColor(this.textColor);
        int textY = this.textY;
        for (int i = 0; i < this.linesPerPage; ++i) {
            // Rows past the last line are left blank, but y still advances for them.
            if (i + this.scrollPos < this.lineCount) {
                graphics.drawString(this.lines[i + this.scrollPos], this.textX, textY, 0);
            }
            textY += Screen.fontHeight;
        }
    }
}

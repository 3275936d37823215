/*
 * A static, reference-counted store of images from /images/<id>, with per-frame rectangles and
 * points from /images/<id>d, plus drawing helpers built on it. The constructor must run first: it
 * reads the /images/images index, which sets count and sizes the parallel arrays that the other
 * methods index. load and release pair up as acquire and give back, and getImage and getFrameRect
 * also load an empty slot on demand. Frames are drawn by clipping to the frame and offsetting the
 * whole image, so every frame draw leaves the Graphics clip changed. Each static method first
 * compares keyCheck18 or keyCheck19 with an entry of GuardTable.checks and does nothing, or
 * returns null or false, when they differ.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteCache
{
    /**
     * Frame count for each image, as listed in the index.
     */
    private static int[] frameCounts;
    
    public static Image[] images;
    
    /**
     * Number of outstanding load calls for each image; the image stays cached while its count is
     * above zero.
     */
    private static int[] refCounts;
    
    private static FrameData[] frameData;
    
    /**
     * Number of image slots read from the index; valid ids are 0..count-1.
     */
    private static int count;
    public static int keyCheck18;
    public static int keyCheck19;
    
    public SpriteCache() {
        // Constructing an instance is what fills the static arrays, which every other method
        // indexes.
        loadIndex();
    }
    
    public static void drawAlignedFrame(final Graphics graphics, final int imageId, final int frame, final int clipX, final int clipY, final int clipWidth, final int clipHeight, final int anchor) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return;
        }
        // The frame is placed at the clip origin with no extra offset, so it shows only inside the
        // given box.
        drawAlignedClipped(graphics, imageId, frame, clipX, clipY, clipWidth, clipHeight, 0, 0, anchor);
    }
    
    private static void drawAlignedClipped(final Graphics graphics, final int imageId, final int frame, final int clipX, final int clipY, final int clipWidth, final int clipHeight, int offsetX, int offsetY, int anchor) {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            return;
        }
        final Image image = getImage(imageId);
        if (image == null) {
            return;
        }
        // A frame with no stored rectangle, including an out-of-range frame, falls back to the
        // whole image.
        Rect rect = SpriteCache.frameData[imageId].getRect(frame);
        if (rect == null) {
            rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        }
        // An anchor of 0 is treated as top-left, the same as in drawFrame.
        if (anchor == 0) {
            anchor = Graphics.LEFT | Graphics.TOP;
        }
        // vertical anchor bits
        switch (anchor & 0x72) {
            case Graphics.VCENTER: {
                // Centring moves the frame up by half its height, rounded down; a height of 15
                // shifts it by 7.
                offsetY -= rect.height >> 1;
                break;
            }
            case Graphics.BOTTOM:
            case Graphics.BASELINE: {
                offsetY -= rect.height;
                break;
            }
        }
        // horizontal anchor bits
        switch (anchor & 0xD) {
            case Graphics.HCENTER: {
                offsetX -= rect.width >> 1;
                break;
            }
            case Graphics.RIGHT: {
                offsetX -= rect.width;
                break;
            }
        }
        // Only the overlap of the clip box and the placed frame is drawn, and nothing at all when
        // they do not overlap.
        final Rect intersect = Rect.intersect(new Rect(clipX, clipY, clipWidth, clipHeight), new Rect(clipX + offsetX, clipY + offsetY, rect.width, rect.height));
        if (intersect == null) {
            return;
        }
        // Subtracting the frame's position in the sheet puts the frame's top-left corner on the
        // placed point. A frame at (32,16) placed at (100,50) draws the image at (68,34), and the
        // clip shows only the frame.
        final int drawX = clipX + offsetX - rect.x;
        final int drawY = clipY + offsetY - rect.y;
        graphics.setClip(intersect.x, intersect.y, intersect.width, intersect.height);
        drawImage(graphics, image, drawX, drawY, 0);
    }
    
    public static void drawFrame(final Graphics graphics, final int imageId, final int frame, int x, int y, int anchor) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return;
        }
        final Image image = getImage(imageId);
        if (image == null) {
            return;
        }
        Rect rect = SpriteCache.frameData[imageId].getRect(frame);
        if (rect == null) {
            rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        }
        if (anchor == 0) {
            anchor = Graphics.LEFT | Graphics.TOP;
        }
        switch (anchor & 0x72) {
            case Graphics.VCENTER: {
                y -= rect.height >> 1;
                break;
            }
            case Graphics.BOTTOM:
            case Graphics.BASELINE: {
                y -= rect.height;
                break;
            }
        }
        switch (anchor & 0xD) {
            case Graphics.HCENTER: {
                x -= rect.width >> 1;
                break;
            }
            case Graphics.RIGHT: {
                x -= rect.width;
                break;
            }
        }
        final int drawX = x - rect.x;
        final int drawY = y - rect.y;
        // The clip is set to exactly the frame's rectangle, replacing any earlier clip, so callers
        // that draw other things afterwards must reset it.
        graphics.setClip(x, y, rect.width, rect.height);
        drawImage(graphics, image, drawX, drawY, 0);
    }
    
    private static void drawImage(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            return;
        }
        graphics.drawImage(image, x, y, anchor);
    }
    
    public static Rect getFrameRect(final int imageId, final int frame) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return null;
        }
        if (SpriteCache.images[imageId] == null) {
            // Loading an empty slot here also raises its reference count.
            load(imageId);
        }
        Rect rect;
        if ((rect = SpriteCache.frameData[imageId].getRect(frame)) == null) {
            rect = new Rect(0, 0, SpriteCache.images[imageId].getWidth(), SpriteCache.images[imageId].getHeight());
        }
        return rect;
    }
    
    public static Point getFramePoint(final int imageId, final int frame) {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            return null;
        }
        // There is no load or range check here, so the image must already be loaded, because only
        // loading fills its frameData slot.
        return SpriteCache.frameData[imageId].getPoint(frame);
    }
    
    private static Image getImage(final int imageId) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return null;
        }
        if (isOutOfRange(imageId)) {
            return null;
        }
        if (SpriteCache.images[imageId] == null) {
            // Loading on demand goes through load, so it also adds a reference.
            load(imageId);
        }
        return SpriteCache.images[imageId];
    }
    
    public static boolean load(final int imageId) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return false;
        }
        if (isOutOfRange(imageId)) {
            return false;
        }
        // The files are read only when the slot has no references and no image.
        if (SpriteCache.refCounts[imageId] == 0 && SpriteCache.images[imageId] == null) {
            SpriteCache.refCounts[imageId] = 0;
            SpriteCache.images[imageId] = loadImageAndFrames(imageId);
        }
        // Every call that gets past the checks adds one reference, even when the image is already
        // cached, and should be matched by one release.
        ++SpriteCache.refCounts[imageId];
        return true;
    }
    
    public static Image loadImage(final String location) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return null;
        }
        try {
            // A failure to create the image returns null instead of throwing.
            return Image.createImage(location);
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    public static boolean release(final int imageId) {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            return false;
        }
        if (isOutOfRange(imageId)) {
            return false;
        }
        // The count is decremented first, and the image is dropped once it reaches zero or below.
        // Two loads followed by one release leave a count of 1, so the image stays.
        --SpriteCache.refCounts[imageId];
        if (SpriteCache.refCounts[imageId] <= 0 && SpriteCache.images[imageId] != null) {
            SpriteCache.images[imageId] = null;
            SpriteCache.refCounts[imageId] = 0;
            if (SpriteCache.frameData[imageId] != null) {
                SpriteCache.frameData[imageId].clear();
            }
            SpriteCache.frameData[imageId] = null;
            // Asks for a garbage collection right after the image and its frame data are dropped.
            System.gc();
        }
        return true;
    }
    
    public static void releaseAll() {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            return;
        }
        // Every slot and its count are cleared, whatever references are outstanding.
        for (int i = 0; i < SpriteCache.count; ++i) {
            if (SpriteCache.refCounts[i] > 0 && SpriteCache.frameData[i] != null) {
                SpriteCache.frameData[i].clear();
            }
            SpriteCache.refCounts[i] = 0;
            SpriteCache.images[i] = null;
            SpriteCache.frameData[i] = null;
        }
        System.gc();
    }
    
    private static boolean isOutOfRange(final int imageId) {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            // When the check values differ, this returns false, which callers read as "in range".
            return false;
        }
        return imageId < 0 || imageId >= SpriteCache.count;
    }
    
    private static Image loadImageAndFrames(final int imageId) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return null;
        }
        // An image and its frame table share the id, and the table's path has a d suffix.
        final String imagePath = "/images/" + imageId;
        final String dataPath = "/images/" + imageId + "d";
        Image image = null;
        final DataInputStream stream = TextUtil.openResource(dataPath);
        // Without the frame table the image is not created at all.
        if (stream == null) {
            return null;
        }
        try {
            image = Image.createImage(imagePath);
            // The table is a short frame count followed, per frame, by four shorts for the
            // rectangle and two for the point.
            final short frameCount = stream.readShort();
            SpriteCache.frameData[imageId] = new FrameData(frameCount);
            int i = -1;
            while (++i < frameCount) {
                SpriteCache.frameData[imageId].setRect(i, stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
                SpriteCache.frameData[imageId].setPoint(i, stream.readShort(), stream.readShort());
            }
            TextUtil.closeQuietly(stream);
            return image;
        }
        catch (Exception ex) {
            // On a read error, the image created so far is still returned with whatever frame data
            // was read.
            TextUtil.closeQuietly(stream);
        }
        return image;
    }
    
    private static void loadIndex() {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return;
        }
        final DataInputStream stream = TextUtil.openResource("/images/images");
        try {
            // The index is a short slot count followed by one short frame count per slot.
            SpriteCache.count = stream.readShort();
            SpriteCache.frameCounts = new int[SpriteCache.count];
            SpriteCache.images = new Image[SpriteCache.count];
            SpriteCache.refCounts = new int[SpriteCache.count];
            SpriteCache.frameData = new FrameData[SpriteCache.count];
            int n = -1;
            while (++n < SpriteCache.count) {
                SpriteCache.frameCounts[n] = stream.readShort();
            }
            TextUtil.closeQuietly(stream);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Frames of imageId are indexed by digit value, so frame n draws digit n. Digits are drawn in
     * the order toDigits returns them, and the field is padded to digitCount with frame 0.
     */
    public static final void drawNumber(final Graphics graphics, final int imageId, final int value, int x, final int y, final int digitCount, final boolean padWithZeros) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return;
        }
        final byte[] digits = MathUtil.toDigits(value);
        // If toDigits yields two digits and digitCount is 4, two frame-0 widths are padded. With
        // more digits than digitCount, no padding is added and nothing is cut.
        for (int i = 0; i < digitCount - digits.length; ++i) {
            final Rect frameRect = getFrameRect(imageId, 0);
            if (padWithZeros) {
                drawAlignedFrame(graphics, imageId, 0, x, y, frameRect.width, frameRect.height, 0);
            }
            // x advances even when the zero is not drawn, so the digits stay right-aligned in the
            // field.
            x += frameRect.width;
        }
        for (int j = 0; j < digits.length; ++j) {
            final Rect frameRect2 = getFrameRect(imageId, digits[j]);
            drawAlignedFrame(graphics, imageId, digits[j], x, y, frameRect2.width, frameRect2.height, 0);
            x += frameRect2.width;
        }
    }
    
    public static final void drawBox(final Graphics graphics, final int x, final int y, final int width, final int height, final int color, final boolean fill) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return;
        }
        graphics.setClip(x, y, width, height);
        graphics.setColor(color);
        if (fill) {
            graphics.fillRect(x, y, width, height);
        }
        else {
            // drawRect covers width + 1 by height + 1 pixels, so 1 is subtracted to keep the
            // outline inside the box.
            graphics.drawRect(x, y, width - 1, height - 1);
        }
    }
    
    public static final void drawRectBox(final Graphics graphics, final Rect rect, final int color, final boolean fill) {
        if (SpriteCache.keyCheck19 != GuardTable.checks[19]) {
            return;
        }
        graphics.setClip(rect.x, rect.y, rect.width, rect.height);
        graphics.setColor(color);
        if (fill) {
            graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
        else {
            graphics.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }
    }
    
    // Vertical gradient from topColor to bottomColor, in two-pixel bands
    public static final void drawGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final int topColor, final int bottomColor) {
        if (SpriteCache.keyCheck18 != GuardTable.checks[18]) {
            return;
        }
        // The gradient uses one band per 2 rows, so an odd height leaves its last row unfilled,
        // and a height below 2 draws nothing.
        final int steps = height / 2;
        final int topRed = topColor >> 16 & 0xFF;
        final int topGreen = topColor >> 8 & 0xFF;
        final int topBlue = topColor & 0xFF;
        final int bottomRed = bottomColor >> 16 & 0xFF;
        final int bottomGreen = bottomColor >> 8 & 0xFF;
        final int bottomBlue = bottomColor & 0xFF;
        for (int i = 0; i < steps; ++i) {
            // Each band's color is a linear mix by i/steps, and i stops at steps - 1, so the
            // bottom band stops short of bottomColor. With red going from 0 to 200 over 4 steps,
            // the bands are 0, 50, 100 and 150.
            graphics.setColor(topRed + (bottomRed - topRed) * i / steps, topGreen + (bottomGreen - topGreen) * i / steps, topBlue + (bottomBlue - topBlue) * i / steps);
            graphics.fillRect(x, y + i * 2, width, 2);
        }
    }
    
    static {
        // Set when the class loads; the guarded methods run only while these equal their
        // GuardTable entries.
        SpriteCache.keyCheck18 = 51790;
        SpriteCache.keyCheck19 = 64257;
    }
}

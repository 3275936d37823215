/*
 * Loads a map resource into per-cell arrays, three SpriteGroup layers, a RectArray and a
 * FrameTable, then sizes a view one tile wider and taller than the screen. The two-argument
 * constructor reads a given path and only sizes the view. The no-argument constructor reads the
 * start map id from /maps/init and loads that map. When the sprite list holds the entry it looks
 * for, it renders the view into an offscreen image centred on it. renderView loads tile sprites
 * through SpriteCache and draws rows with drawTileRow, and dispose releases those sprites and the
 * layers.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

    public String mapPath;

    public int mapWidthPx;
    public int mapId;
    public int mapHeightPx;

    public byte[] tileTypes;
    public byte[] tileImages;
    public byte[] tileFlags;
    public byte[] tileExtras;
    public SpriteGroup layerOne;
    public SpriteGroup layerTwo;
    public SpriteGroup layerThree;
    public RectArray objectLayer;
    public FrameTable spriteList;

    public int columns;
    public int rows;

    public int viewOffsetX;
    public int viewOffsetY;
    public int paddedWidth;
    public int paddedHeight;

    public int viewWidthPx;
    public int viewHeightPx;

    public int tileSize;

    public int tileSizeY;
    public int viewTilesX;
    public int viewTilesY;

    public Image viewImage;
    public Graphics viewGraphics;

    public int scrollX;
    public int scrollY;

    public TileMap(String path, int id) {
        mapPath = path;
        mapId = id;
        // The stream is closed here after a good read. On a bad read, readHeader closes it itself
        // before throwing.
        DataInputStream stream = TextUtil.openResource(path);
        readHeader(stream);
        TextUtil.closeQuietly(stream);

        // Rounds the screen up to whole tiles, then adds one spare tile each way. Example: height
        // 250 with tileSizeY 16 gives 15 rows plus one for the remainder. That makes paddedHeight
        // 256, viewHeightPx 272 and viewTilesY 17.
        int rowsInView = Screen.screenHeight / tileSizeY;
        if (Screen.screenHeight % tileSizeY != 0) {
            rowsInView++;
        }
        int colsInView = Screen.screenWidth / tileSize;
        if (Screen.screenWidth % tileSize != 0) {
            colsInView++;
        }
        paddedWidth = colsInView * tileSize;
        paddedHeight = rowsInView * tileSizeY;

        viewWidthPx = paddedWidth + tileSize;
        viewHeightPx = paddedHeight + tileSizeY;
        viewTilesX = viewWidthPx / tileSize;
        viewTilesY = viewHeightPx / tileSizeY;
    }

    public TileMap() {
        loadInitialMap();
    }

    /**
     * /maps/init starts with a short map id. A read failure closes the stream and rethrows as
     * RuntimeException.
     */
    private void loadInitialMap() {
        DataInputStream stream = TextUtil.openResource("/maps/init");
        try {
            mapId = stream.readShort();
            mapPath = new StringBuffer("/maps/").append(mapId).toString();
        } catch (Exception ex) {
            TextUtil.closeQuietly(stream);
            throw new RuntimeException(ex.toString());
        }
        TextUtil.closeQuietly(stream);
        DataInputStream mapStream = TextUtil.openResource(mapPath);
        readHeader(mapStream);
        TextUtil.closeQuietly(mapStream);
        int rowsInView = Screen.screenHeight / tileSizeY;
        if (Screen.screenHeight % tileSizeY != 0) {
            rowsInView++;
        }
        int colsInView = Screen.screenWidth / tileSize;
        if (Screen.screenWidth % tileSize != 0) {
            colsInView++;
        }
        paddedWidth = colsInView * tileSize;
        paddedHeight = rowsInView * tileSizeY;
        viewWidthPx = paddedWidth + tileSize;
        viewHeightPx = paddedHeight + tileSizeY;
        viewTilesX = viewWidthPx / tileSize;
        viewTilesY = viewHeightPx / tileSizeY;
        int spriteIndex;
        // Looks up the sprite-list entry for (0, 2) and centres the view on its tile. Example:
        // tileX 20 with viewTilesX 16 gives startCol 20 - 7 = 13. Negative starts clamp to 0 here,
        // and renderView clamps the far side. Without such an entry no view image is created.
        if ((spriteIndex = spriteList.indexOf(0, (byte) 2)) >= 0) {
            int tileX = spriteList.rects[spriteIndex].x / tileSize;
            int tileY = spriteList.rects[spriteIndex].y / tileSizeY;
            int startCol = tileX - (viewTilesX - 1 >> 1);
            int startRow = tileY - (viewTilesY - 1 >> 1);
            if (startCol < 0) {
                startCol = 0;
            }
            if (startRow < 0) {
                startRow = 0;
            }
            renderView(startRow, startCol);
        }
    }

    /**
     * Calls SpriteCache.load for each cell's type, one call per cell, so a type used by many cells
     * is loaded many times. releaseTileImages makes the matching release calls.
     */
    private void loadTileImages() {
        for (int i = 0; i < tileTypes.length; i++) {
            SpriteCache.load(tileTypes[i]);
        }
    }

    private void releaseTileImages() {
        // Returns at once once dispose has cleared the arrays.
        if (tileTypes == null) {
            return;
        }
        for (int i = 0; i < tileTypes.length; i++) {
            SpriteCache.release(tileTypes[i]);
        }
    }

    /**
     * Takes the row offset first, then the column, and creates a fresh image on each call.
     */
    private void renderView(int offsetY, int offsetX) {
        viewImage = Image.createImage(viewWidthPx, viewHeightPx);
        viewGraphics = viewImage.getGraphics();

        loadTileImages();

        viewOffsetX = offsetX;
        viewOffsetY = offsetY;
        // Pulls the offset back when the view would run past the map's far edge. Example: columns
        // 40, viewTilesX 16 and offsetX 30 give 45 > 40, so viewOffsetX becomes 24. A map narrower
        // than the view clamps the offset to 0.
        if (viewOffsetX + viewTilesX - 1 > columns) {
            viewOffsetX = columns - viewTilesX;
            if (viewOffsetX < 0) {
                viewOffsetX = 0;
            }
        }
        if (viewOffsetY + viewTilesY - 1 > rows) {
            viewOffsetY = rows - viewTilesY;
            if (viewOffsetY < 0) {
                viewOffsetY = 0;
            }
        }
        // The view restarts at the pixel origin, and each of the viewTilesY rows is drawn one
        // tileSizeY lower.
        scrollX = 0;
        scrollY = 0;
        for (int row = 0; row < viewTilesY; row++) {
            drawTileRow(scrollX, scrollY + row * tileSizeY, viewOffsetY + row, viewOffsetX, viewTilesX);
        }
    }

    /**
     * Releases the tile sprites before clearing tileTypes, since releaseTileImages reads it. Each
     * layer is released only if it was loaded.
     */
    public final void dispose() {
        releaseTileImages();

        tileTypes = null;
        tileImages = null;
        tileFlags = null;
        tileExtras = null;
        if (layerOne != null) {
            layerOne.release();
            layerOne = null;
        }
        if (layerTwo != null) {
            layerTwo.release();
            layerTwo = null;
        }
        if (layerThree != null) {
            layerThree.release();
            layerThree = null;
        }
        if (objectLayer != null) {
            objectLayer.clear();
            objectLayer = null;
        }
        if (spriteList != null) {
            spriteList.clear();
            spriteList = null;
        }

        viewImage = null;
        viewGraphics = null;
    }

    /**
     * Draws count tiles of map row row, starting at column col. Rows past the map draw nothing,
     * and the count is cut at the map's right edge. pixelX wraps to 0 once it reaches viewWidthPx.
     */
    private void drawTileRow(int pixelX, int pixelY, int row, int col, int count) {
        if (row >= rows) {
            return;
        }
        if (count + col > columns) {
            count = columns - col;
        }
        int index = row * columns + col;
        for (int tile = 0; tile < count; tile++) {
            if (pixelX >= viewWidthPx) {
                pixelX = 0;
            }
            SpriteCache.drawAlignedFrame(viewGraphics, tileTypes[index], tileImages[index], pixelX, pixelY, tileSize, tileSizeY, 0);
            index++;
            pixelX += tileSize;
        }
    }

    /**
     * File format, in this order: four skipped bytes and a skipped string, then width, height,
     * tile width and tile height as shorts. Next comes one record per cell, then the three sprite
     * layers, the object rects and the sprite list. The map size in tiles truncates, so a width of
     * 100 with 16-pixel tiles gives 6 columns.
     */
    private void readHeader(DataInputStream stream) {
        try {
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            TextUtil.readBomString(stream);
            mapWidthPx = stream.readShort();
            mapHeightPx = stream.readShort();
            tileSize = stream.readShort();
            tileSizeY = stream.readShort();
            rows = mapHeightPx / tileSizeY;
            columns = mapWidthPx / tileSize;
            int cellTotal = rows * columns;
            tileTypes = new byte[cellTotal];
            tileImages = new byte[cellTotal];
            tileFlags = new byte[cellTotal];
            tileExtras = new byte[cellTotal];
            for (int idx = 0; idx < cellTotal; idx++) {
                tileTypes[idx] = stream.readByte();
                // A negative type has no further bytes. That cell keeps 0 in the other three
                // arrays.
                if (tileTypes[idx] >= 0) {
                    tileImages[idx] = stream.readByte();
                    tileFlags[idx] = stream.readByte();
                    tileExtras[idx] = stream.readByte();
                }
            }
            layerOne = new SpriteGroup(stream);
            layerTwo = new SpriteGroup(stream);
            layerThree = new SpriteGroup(stream);
            objectLayer = new RectArray(stream);
            spriteList = new FrameTable(stream);
        } catch (Exception ex) {
            TextUtil.closeQuietly(stream);
            throw new RuntimeException(ex.toString());
        }
    }
}

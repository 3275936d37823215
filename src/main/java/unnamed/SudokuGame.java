/*
 * Runs one timed 9x9 number-placement round. The constructor loads the cells from a TileMap
 * resource chosen by level, then startLevel lays out and pre-renders the board with its fixed
 * cells and sets the countdown. update drives a small state machine: 1 moves the cursor and
 * submits, 2 runs the digit picker animated by cursorSprite, and 4 waits after the round ends. It
 * writes entries back into the TileMap arrays and reports the outcome through MainCanvas. paint
 * redraws everything from the same fields, and each guarded method does nothing unless its static
 * guard matches a GuardTable entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SudokuGame {

    /**
     * Round phase: 1 is cursor navigation, 2 means the digit picker is open over cursorCell, and 4
     * means the round is over. Both update and paint switch on it.
     */
    public byte state;

    public boolean started;
    /**
     * This is zero at construction, so the first update after start counts a second straight away.
     */
    public long lastTickMs;
    public TileMap tileMap;
    public int boardX;
    public int boardY;
    /**
     * Board geometry set by startLevel. cellSize is one cell in pixels, cellHalf is its centre
     * offset, thirdSize is one 3x3 box, and boardPx is the side of the square image including
     * padding on both sides.
     */
    public int cellSize;
    public int cellHalf;
    public int thirdSize;
    public int boardPx;
    public int sidebarWidth = 40;
    public Image boardImage;
    public Graphics boardGraphics;
    public int padding = 4;
    public int backgroundColor = 16764057;
    public int lockedColor = 13421721;
    public int altColor = 10066329;
    public int gridColor = 16777164;
    public int frameColor = 0;
    /**
     * Selected cell as row * 9 + col, from 0 to 80. startLevel sets it to the first non-fixed
     * cell, or leaves -1 when every cell is fixed.
     */
    public int cursorCell;
    public long lastMoveMs = 0;
    public Actor cursorSprite = new Actor(0);
    /**
     * Picker slot from 0 to 8. Committing slot 0 stores digit 9, and any other slot stores its own
     * number.
     */
    public int inputDigit = 0;
    public int cursorPixelX;
    public int cursorPixelY;
    /**
     * Remaining time. tickCountdown borrows from minutes and hours as the seconds pass zero.
     */
    public int hoursLeft = 0;
    public int minutesLeft = 0;
    public int secondsLeft = 0;
    public int hudX;
    public int hudY;
    public int hudValueX;
    public int hudValueY;
    public int hudGap;
    public int hudDigitWidth;
    /**
     * Cached result of findConflict, cleared by resetSelection whenever an entry changes.
     * conflictCellB is -1 when the conflict is an unfilled cell rather than a duplicate pair.
     */
    public boolean conflictFound;
    public int conflictCellA;
    public int conflictCellB;
    public boolean smallScreen;
    /**
     * Guarded methods return early unless their guard equals a fixed GuardTable.values entry:
     * timerGuard uses index 8, conflictGuard 9, paintGuard 11, startGuard 12 and resetGuard 13.
     */
    public static int timerGuard = 157;
    public static int conflictGuard = 5829;
    public static int spareGuard = 28109;
    public static int paintGuard = 43357;
    public static int startGuard = 63843;
    public static int resetGuard = 34863;

    /**
     * Maps the supported levels 2, 4, 6, 9, 11, 13, 16, 18, 20, 23, 25 and 27 to map indexes 0 to
     * 11 and loads "/maps/<index>". Any other level keeps index 0 and gets no time set. The timer
     * then starts at 0:00:00, so the first tick ends the round as a loss.
     */
    public SudokuGame(int level) {
        int index = 0;
        switch (level) {
            case 2:
                index = 0;
                break;
            case 4:
                index = 1;
                break;
            case 6:
                index = 2;
                break;
            case 9:
                index = 3;
                break;
            case 11:
                index = 4;
                break;
            case 13:
                index = 5;
                break;
            case 16:
                index = 6;
                break;
            case 18:
                index = 7;
                break;
            case 20:
                index = 8;
                break;
            case 23:
                index = 9;
                break;
            case 25:
                index = 10;
                break;
            case 27:
                index = 11;
                break;
        }
        tileMap = new TileMap(new StringBuffer("/maps/").append(index).toString(), index);
        // This must be set before startLevel, which picks the smaller clue sprites from it.
        smallScreen = Screen.screenWidth <= 128;
        startLevel(level);
    }

    /**
     * Lays out the board for the current screen and pre-renders everything that never changes into
     * boardImage, so paint only draws entries on top of it.
     */
    private void startLevel(int level) {
        if (startGuard != GuardTable.values[12]) {
            return;
        }
        started = true;
        state = 1;
        boardPx = Screen.screenWidth;
        if (Screen.screenHeight < boardPx) {
            boardPx = Screen.screenHeight;
        }
        boardPx -= sidebarWidth;
        // Example on a 240 x 320 screen: the shorter side 240 minus the 40-pixel sidebar leaves
        // 200, giving cellSize 22, cellHalf 11 and thirdSize 66. boardPx becomes 22 * 9 + 8 = 206,
        // boardX is (240 - 206) >> 1 = 17, and boardY is (320 - 206) >> 1 = 57.
        cellSize = boardPx / 9;
        cellHalf = cellSize >> 1;
        thirdSize = 3 * cellSize;
        boardPx = cellSize * 9 + (padding << 1);
        boardX = Screen.screenWidth - boardPx >> 1;
        boardY = Screen.screenHeight - boardPx >> 1;
        boardImage = Image.createImage(boardPx, boardPx);
        boardGraphics = boardImage.getGraphics();
        SpriteCache.drawBox(boardGraphics, 0, 0, boardPx, boardPx, frameColor, true);
        // Nine boxes with a toggle flipped after each one. Because 3 is odd the colours form a
        // checkerboard, with box 0 in altColor. Here row drives x and col drives y, which gives
        // the same pattern either way.
        int altToggle = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                SpriteCache.drawBox(boardGraphics, padding + row * thirdSize, padding + col * thirdSize, thirdSize, thirdSize, altToggle != 0 ? lockedColor : altColor, true);
                altToggle = altToggle != 0 ? 0 : 1;
            }
        }
        boardGraphics.setClip(0, 0, boardPx, boardPx);
        boardGraphics.setColor(gridColor);
        // Ten lines in each direction bound the nine cells, drawn over the box fills.
        for (int line = 0; line <= 9; line++) {
            boardGraphics.drawLine(padding, padding + line * cellSize, padding + cellSize * 9, padding + line * cellSize);
        }
        for (int line = 0; line <= 9; line++) {
            boardGraphics.drawLine(padding + line * cellSize, padding, padding + line * cellSize, padding + cellSize * 9);
        }
        SpriteCache.drawBox(boardGraphics, 0, 0, boardPx, boardPx, backgroundColor, false);
        cursorCell = -1;
        // Cells with tileExtras above zero are fixed clues. They are baked into the image, using
        // sprite set 3 on small screens or 19 otherwise, and centred by cellHalf. The first
        // editable cell in row-major order becomes the starting cursor.
        for (int idx = 0; idx < 9; idx++) {
            for (int col = 0; col < 9; col++) {
                int cell = idx * 9 + col;
                if (tileMap.tileExtras[cell] > 0) {
                    if (smallScreen) {
                        SpriteCache.drawFrame(boardGraphics, 3, tileMap.tileImages[cell], padding + col * cellSize + cellHalf, padding + idx * cellSize + cellHalf, 3);
                    } else {
                        SpriteCache.drawFrame(boardGraphics, 19, tileMap.tileImages[cell], padding + col * cellSize + cellHalf, padding + idx * cellSize + cellHalf, 3);
                    }
                } else if (cursorCell == -1) {
                    cursorCell = cell;
                }
            }
        }
        // Countdown per level. Levels not listed leave the time at 0:00:00.
        switch (level) {
            case 2:
                hoursLeft = 0;
                minutesLeft = 30;
                secondsLeft = 0;
                break;
            case 4:
                hoursLeft = 0;
                minutesLeft = 25;
                secondsLeft = 0;
                break;
            case 6:
                hoursLeft = 0;
                minutesLeft = 20;
                secondsLeft = 0;
                break;
            case 9:
                hoursLeft = 0;
                minutesLeft = 45;
                secondsLeft = 0;
                break;
            case 11:
                hoursLeft = 0;
                minutesLeft = 30;
                secondsLeft = 0;
                break;
            case 13:
                hoursLeft = 0;
                minutesLeft = 20;
                secondsLeft = 0;
                break;
            case 16:
                hoursLeft = 1;
                minutesLeft = 0;
                secondsLeft = 0;
                break;
            case 18:
                hoursLeft = 0;
                minutesLeft = 45;
                secondsLeft = 0;
                break;
            case 20:
                hoursLeft = 0;
                minutesLeft = 30;
                secondsLeft = 0;
                break;
            case 23:
                hoursLeft = 1;
                minutesLeft = 0;
                secondsLeft = 0;
                break;
            case 25:
                hoursLeft = 0;
                minutesLeft = 40;
                secondsLeft = 0;
                break;
            case 27:
                hoursLeft = 0;
                minutesLeft = 20;
                secondsLeft = 0;
                break;
        }
        // The HUD value starts 5 pixels right of frame 0 of sprite 12. hudValueY is moved up by a
        // digit's height so the digits' bottom lines up with that frame's bottom. hudGap is one
        // digit width from sprite 3, which paint uses to step past a two-digit number.
        hudX = 5;
        hudY = 5;
        Rect timerRect = SpriteCache.getFrameRect(12, 0);
        hudValueX = hudX + timerRect.width + 5;
        hudValueY = hudY + timerRect.height;
        hudGap = SpriteCache.getFrameRect(3, 0).width;
        Rect digitRect = SpriteCache.getFrameRect(2, 0);
        hudDigitWidth = digitRect.width;
        hudValueY -= digitRect.height;
        // The round starts with no conflict cached.
        resetSelection();
    }

    private void resetSelection() {
        if (resetGuard != GuardTable.values[13]) {
            return;
        }
        conflictFound = false;
        conflictCellA = -1;
        conflictCellB = -1;
    }

    /**
     * Checks rows, then columns, then 3x3 boxes, stops at the first problem and caches it. While
     * an earlier result is cached it returns true at once. A cell of type -1 was never filled and
     * is reported alone, and two cells in one unit with equal tileImages are reported as a pair.
     * False means every cell is filled and no unit repeats a value, which update treats as a win.
     */
    private boolean findConflict() {
        if (conflictGuard != GuardTable.values[9]) {
            return false;
        }
        if (conflictFound) {
            return true;
        }
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                int cell = row * 9 + col;
                if (tileMap.tileTypes[cell] == -1) {
                    conflictFound = true;
                    conflictCellA = cell;
                    conflictCellB = -1;
                    return true;
                }
                for (int other = 0; other < 9; other++) {
                    int otherCell = row * 9 + other;
                    if (other != col && tileMap.tileImages[cell] == tileMap.tileImages[otherCell]) {
                        conflictFound = true;
                        conflictCellA = cell;
                        conflictCellB = otherCell;
                        return true;
                    }
                }
            }
        }
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Same scan with the indexes swapped. cell = col * 9 + row walks down the column
                // numbered row, and otherCell compares it with every other cell of that column.
                int cell = col * 9 + row;
                if (tileMap.tileTypes[cell] == -1) {
                    conflictFound = true;
                    conflictCellA = cell;
                    conflictCellB = -1;
                    return true;
                }
                for (int other = 0; other < 9; other++) {
                    int otherCell = other * 9 + row;
                    if (other != col && tileMap.tileImages[cell] == tileMap.tileImages[otherCell]) {
                        conflictFound = true;
                        conflictCellA = cell;
                        conflictCellB = otherCell;
                        return true;
                    }
                }
            }
        }
        // No -1 test is needed here, because the row pass has already returned for any unfilled
        // cell.
        for (int box = 0; box < 9; box++) {
            for (int col = 0; col < 9; col++) {
                // Maps a box and a position from 0 to 8 to a cell: box / 3 picks the band of rows
                // and box % 3 the band of columns. Example: box 5 and col 7 give (3 + 2) * 9 + 6 +
                // 1 = 52, which is row 5, column 7.
                int cell = (box / 3 * 3 + col / 3) * 9 + box % 3 * 3 + col % 3;
                for (int other = 0; other < 9; other++) {
                    int otherCell = (box / 3 * 3 + other / 3) * 9 + box % 3 * 3 + other % 3;
                    if (other != col && tileMap.tileImages[cell] == tileMap.tileImages[otherCell]) {
                        conflictFound = true;
                        conflictCellA = cell;
                        conflictCellB = otherCell;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Releases the tile map and the cursor sprite and drops the board image. After this the object
     * must not be painted or updated, since those fields are null.
     */
    public final void dispose() {
        if (resetGuard != GuardTable.values[13]) {
            return;
        }
        tileMap.dispose();
        tileMap = null;
        cursorSprite.release();
        cursorSprite = null;
        boardImage = null;
        boardGraphics = null;
    }

    public final void paint(Graphics graphics) {
        if (paintGuard != GuardTable.values[11]) {
            return;
        }
        // Draw order matters: backdrop, pre-rendered board, entered digits, conflict outlines,
        // cursor, picker, then HUD. Each later layer stays visible over the earlier ones.
        SpriteCache.drawBox(graphics, 0, 0, Screen.screenWidth, Screen.screenHeight, 3355443, true);
        graphics.drawImage(boardImage, boardX, boardY, 0);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                int cell = row * 9 + col;
                // Only user entries are drawn here, because fixed clues are already in boardImage
                // and type -1 cells are empty. On large screens the cell's type, set to 10 when a
                // digit is entered, selects the sprite set.
                if (tileMap.tileExtras[cell] == 0 && tileMap.tileTypes[cell] != -1) {
                    if (smallScreen) {
                        SpriteCache.drawFrame(graphics, 3, tileMap.tileImages[cell], boardX + padding + col * cellSize + cellHalf, boardY + padding + row * cellSize + cellHalf, 3);
                    } else {
                        SpriteCache.drawFrame(graphics, tileMap.tileTypes[cell], tileMap.tileImages[cell], boardX + padding + col * cellSize + cellHalf, boardY + padding + row * cellSize + cellHalf, 3);
                    }
                }
            }
        }
        drawConflicts(graphics);
        drawCursor(graphics);
        switch (state) {
            case 2:
                cursorSprite.draw(graphics, cursorPixelX, cursorPixelY);
                break;
        }
        int valueX = hudValueX;
        int valueY = hudValueY;
        SpriteCache.drawFrame(graphics, 12, 0, hudX, hudY, 0);
        // Time is drawn as hours, separator, minutes, separator, seconds. Each separator sits two
        // hudGap widths past the start of its number, and the next number starts one hudDigitWidth
        // further on.
        SpriteCache.drawNumber(graphics, 3, hoursLeft, valueX, valueY, 2, true);
        int sepOneX = valueX + (hudGap << 1);
        SpriteCache.drawFrame(graphics, 2, 0, sepOneX, valueY, 0);
        int minutesX = sepOneX + hudDigitWidth;
        SpriteCache.drawNumber(graphics, 3, minutesLeft, minutesX, valueY, 2, true);
        int sepTwoX = minutesX + (hudGap << 1);
        SpriteCache.drawFrame(graphics, 2, 0, sepTwoX, valueY, 0);
        int secondsX = sepTwoX + hudDigitWidth;
        SpriteCache.drawNumber(graphics, 3, secondsLeft, secondsX, valueY, 2, true);
        // The soft-key labels, frames 2 and 3 of sprite 12, swap corners with
        // Screen.softKeysSwapped, the same swap update applies to the keys. Anchors 36 and 40 are
        // Graphics LEFT|BOTTOM and RIGHT|BOTTOM.
        if (Screen.softKeysSwapped == 0) {
            SpriteCache.drawFrame(graphics, 12, 2, 5, Screen.screenHeight - 5, 36);
            SpriteCache.drawFrame(graphics, 12, 3, Screen.screenWidth - 5, Screen.screenHeight - 5, 40);
        } else {
            SpriteCache.drawFrame(graphics, 12, 3, 5, Screen.screenHeight - 5, 36);
            SpriteCache.drawFrame(graphics, 12, 2, Screen.screenWidth - 5, Screen.screenHeight - 5, 40);
        }
        // End message, placed with anchor 17 (HCENTER|TOP). puzzleWon picks the win or loss text.
        if (state == 4) {
            graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
            graphics.setColor(16777215);
            if (MainCanvas.instance.puzzleWon) {
                graphics.drawString("恭喜过关", Screen.halfWidth, Screen.halfHeight, 17);
            } else {
                graphics.drawString("挑战失败", Screen.halfWidth, Screen.halfHeight, 17);
            }
            return;
        }
    }

    // Counts the timer down by one step; returns true once it has run out.
    private boolean tickCountdown() {
        if (timerGuard != GuardTable.values[8]) {
            return false;
        }
        // Example: 1:00:00 becomes 0:59:59, as seconds wrap to 59, minutes drop to -1 and then
        // borrow an hour. At 0:00:00 the seconds are put back to 0 and the method returns true,
        // leaving the time unchanged.
        secondsLeft--;
        if (secondsLeft < 0) {
            if (minutesLeft <= 0 && hoursLeft <= 0) {
                secondsLeft = 0;
                return true;
            }
            secondsLeft = 59;
            minutesLeft--;
            if (minutesLeft < 0 && hoursLeft > 0) {
                minutesLeft = 59;
                hoursLeft--;
            }
        }
        return false;
    }

    public final void update() {
        if (paintGuard != GuardTable.values[11]) {
            return;
        }
        // Ticks at most once per update, and lastTickMs is reset to the current time after each
        // tick. Running out advances MainCanvas.level, marks a loss and ends the round before any
        // input is read.
        if (started && state != 4 && System.currentTimeMillis() - lastTickMs >= 1000L) {
            if (tickCountdown()) {
                MainCanvas.level++;
                MainCanvas.instance.puzzleWon = false;
                MainCanvas.instance.puzzleOver = true;
                state = 4;
                return;
            }
            lastTickMs = System.currentTimeMillis();
        }
        switch (state) {
            case 1:
                // Submit soft key. When findConflict finds nothing the round is won. Otherwise the
                // conflict stays cached and paint outlines it until the next entry.
                if ((Screen.softKeysSwapped == 0 && Screen.consumeKey(Screen.KEY_SOFT1, true)) || (Screen.softKeysSwapped != 0 && Screen.consumeKey(Screen.KEY_SOFT2, true))) {
                    if (!findConflict()) {
                        MainCanvas.level++;
                        System.out.println(new StringBuffer("heroTaskIndex:").append(MainCanvas.level).toString());
                        MainCanvas.instance.puzzleWon = true;
                        MainCanvas.instance.puzzleOver = true;
                        state = 4;
                        return;
                    }
                } else if ((Screen.softKeysSwapped == 0 && Screen.consumeKey(Screen.KEY_SOFT2, true)) || (Screen.softKeysSwapped != 0 && Screen.consumeKey(Screen.KEY_SOFT1, true))) {
                    // The other soft key opens the pause menu and pushes game state 32.
                    GameLoop.instance.showPauseMenu();
                    GameLoop.pushState((byte) 32);
                    return;
                } else if (Screen.consumeKey(Screen.KEY_CENTER, true) || Screen.consumeKey(Screen.KEY_NUM5, true)) {
                    // Opening the picker: centre it on the cell, shift its part-4 bounds so the
                    // box stays inside the board, then use the clamped box's centre. Example: if
                    // the box would start 6 pixels left of boardX, its x becomes boardX and the
                    // centre moves 6 pixels right.
                    if (cursorCell >= 0) {
                        int rowPx = padding + cursorCell / 9 * cellSize;
                        int colPx = padding + cursorCell % 9 * cellSize;
                        cursorPixelX = boardX + colPx + (cellSize >> 1);
                        cursorPixelY = boardY + rowPx + (cellSize >> 1);
                        Rect rect = Rect.copy(cursorSprite.parts[4].bounds);
                        rect.x += cursorPixelX;
                        rect.y += cursorPixelY;
                        if (rect.x < boardX) {
                            rect.x = boardX;
                        }
                        if (rect.y < boardY) {
                            rect.y = boardY;
                        }
                        if (rect.x + rect.width > boardX + boardPx) {
                            rect.x = boardX + boardPx - rect.width;
                        }
                        if (rect.y + rect.height > boardY + boardPx) {
                            rect.y = boardY + boardPx - rect.height;
                        }
                        cursorPixelX = rect.x + (rect.width >> 1);
                        cursorPixelY = rect.y + (rect.height >> 1);
                        // Clears the highlight on the current slot and plays the opening animation
                        // once. State 2 waits for it to finish.
                        cursorSprite.parts[4].frames.kinds[inputDigit] = 16;
                        cursorSprite.loop = false;
                        cursorSprite.setFrame(0);
                        state = 2;
                        return;
                    }
                } else if (Screen.checkAction(0, false)) {
                    if (System.currentTimeMillis() - lastMoveMs >= 160L) {
                        do {
                            cursorCell -= 9;
                            if (cursorCell < 0) {
                                cursorCell += 81;
                            }
                        } while (tileMap.tileExtras[cursorCell] != 0);
                        lastMoveMs = System.currentTimeMillis();
                        return;
                    }
                } else if (Screen.checkAction(1, false)) {
                    if (System.currentTimeMillis() - lastMoveMs >= 160L) {
                        do {
                            cursorCell += 9;
                            if (cursorCell >= 81) {
                                cursorCell -= 81;
                            }
                        } while (tileMap.tileExtras[cursorCell] != 0);
                        lastMoveMs = System.currentTimeMillis();
                        return;
                    }
                } else if (Screen.checkAction(2, false)) {
                    if (System.currentTimeMillis() - lastMoveMs >= 160L) {
                        do {
                            cursorCell--;
                            if (cursorCell < 0) {
                                cursorCell += 81;
                            }
                        } while (tileMap.tileExtras[cursorCell] != 0);
                        lastMoveMs = System.currentTimeMillis();
                        return;
                    }
                } else if (Screen.checkAction(4, false)) {
                    if (System.currentTimeMillis() - lastMoveMs >= 160L) {
                        do {
                            cursorCell++;
                            if (cursorCell >= 81) {
                                cursorCell -= 81;
                            }
                        } while (tileMap.tileExtras[cursorCell] != 0);
                        lastMoveMs = System.currentTimeMillis();
                        return;
                    }
                }
                break;
            case 2:
                // Picker input is ignored until the opening animation ends. The cancel key below
                // still works during it.
                if (cursorSprite.finished) {
                    if (Screen.checkAction(8, true)) {
                        // Commit: type 10 marks the cell as filled so paint draws it, and slot 0
                        // is stored as 9. The cached conflict is cleared so the next submit checks
                        // the board again.
                        tileMap.tileTypes[cursorCell] = 10;
                        if (inputDigit == 0) {
                            tileMap.tileImages[cursorCell] = 9;
                        } else {
                            tileMap.tileImages[cursorCell] = (byte) inputDigit;
                        }
                        resetSelection();
                        state = 1;
                    } else if (Screen.checkAction(1, false) || Screen.checkAction(4, false)) {
                        if (System.currentTimeMillis() - lastMoveMs >= 160L) {
                            cursorSprite.parts[4].frames.kinds[inputDigit] = 16;
                            inputDigit--;
                            if (inputDigit < 0) {
                                inputDigit = 8;
                            }
                            lastMoveMs = System.currentTimeMillis();
                        }
                    } else if ((Screen.checkAction(0, false) || Screen.checkAction(2, false)) && System.currentTimeMillis() - lastMoveMs >= 160L) {
                        cursorSprite.parts[4].frames.kinds[inputDigit] = 16;
                        inputDigit++;
                        if (inputDigit > 8) {
                            inputDigit = 0;
                        }
                        lastMoveMs = System.currentTimeMillis();
                    }
                    cursorSprite.parts[4].frames.kinds[inputDigit] = 15;
                }
                // The cancel soft key closes the picker without writing anything, even while it is
                // still animating.
                if ((Screen.softKeysSwapped == 0 && Screen.consumeKey(Screen.KEY_SOFT2, true)) || (Screen.softKeysSwapped != 0 && Screen.consumeKey(Screen.KEY_SOFT1, true))) {
                    state = 1;
                    return;
                }
                break;
            case 4:
                // After the round ends, action 8 pushes game states 22 and 39.
                if (Screen.checkAction(8, true)) {
                    GameLoop.pushStates((byte) 22, (byte) 39);
                }
                break;
        }
    }

    /**
     * Outlines cursorCell in colour 255. The clip is reset to the full screen first, so a clip
     * left by earlier drawing cannot hide the outline.
     */
    private void drawCursor(Graphics graphics) {
        if (timerGuard != GuardTable.values[8]) {
            return;
        }
        int rowPx = padding + cursorCell / 9 * cellSize;
        int colPx = padding + cursorCell % 9 * cellSize;
        graphics.setColor(255);
        graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        graphics.drawRect(boardX + colPx, boardY + rowPx, cellSize, cellSize);
    }

    /**
     * Outlines each recorded conflict cell. Cell B is skipped for an unfilled cell, which has no
     * partner.
     */
    private void drawConflicts(Graphics graphics) {
        if (timerGuard != GuardTable.values[8]) {
            return;
        }
        if (conflictFound) {
            if (conflictCellA != -1) {
                int rowPx = padding + conflictCellA / 9 * cellSize;
                int colPx = padding + conflictCellA % 9 * cellSize;
                SpriteCache.drawBox(graphics, boardX + colPx, boardY + rowPx, cellSize, cellSize, 16711680, false);
            }
            if (conflictCellB != -1) {
                int rowPx = padding + conflictCellB / 9 * cellSize;
                int colPx = padding + conflictCellB % 9 * cellSize;
                SpriteCache.drawBox(graphics, boardX + colPx, boardY + rowPx, cellSize, cellSize, 16711680, false);
            }
        }
    }

}

/*
 * A single class plays many roles, chosen by kind and by which of its slots, metrics and values
 * are filled. It can be a tree node with parent, first-child and next-sibling links, a state
 * holder queued on the root, or a reader of a text resource (kind 58). It can read archived blocks
 * (kind 77) or a checksummed in-memory store (kind 105), wrap an lcdui Graphics as a graphics
 * entity, or act as a frame set, a font or a painted widget. Painting starts at paint with a
 * graphics entity: containers shift its origin and recurse into visible children, and widgets call
 * back into drawPanel, drawRegion, drawTiled or a frame set's drawBox. State changes are written
 * to values[2] or sent by dispatch, then queued on the root, and take effect only when the root's
 * update runs applyState on each queued entity.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Every role reads its data by position, so what a slot or value index means depends on kind; for
 * example values[1] is the read position in a kind 105 store but the total length in a kind 77
 * archive.
 */
public final class Entity {
    public Object[] slots;
    public short kind;
    /**
     * For kind 172 the painters read the box from metrics 5, 6, 4 and 3 (x, y, width, height);
     * kind 76 keeps its first shown line in metrics[0] and its line count in metrics[1].
     */
    public short[] metrics;
    public short span;
    public short width;
    private short offsetY;
    public short offsetX;
    public short height;
    /**
     * A graphics entity uses a non-zero status to tell drawRegion the area is already clipped; a
     * store sets it to 1 when its buffer is usable and the checksum matched; applyPending treats
     * it as a pending flag.
     */
    public short status;
    public int[] values;
    /**
     * In a graphics entity y and x are reused as clip left and clip height, as width and span are
     * for clip top and clip width.
     */
    public short y;
    public short x;

    /**
     * The root's queue is flushed before slot 15's panel is changed, so that panel's state 3 takes
     * effect at once instead of at the next update. Slots 18 and 17 get state and values[2] zeroed
     * but keep their visibility until an applyState reads the 0. height drops to 0 only while
     * values[3] of slot 19 is 0.
     */
    private void refreshPanels() {
        Entity panel = (Entity) slots[15];
        Game.current().update();
        panel.values[2] = 3;
        panel.applyState();
        ((Entity) slots[18]).clearState();
        ((Entity) slots[17]).clearState();
        if (height != 0 && ((Entity) slots[19]).values[3] == 0) {
            height = 0;
        }
    }

    /**
     * Tests bit 0 of the low byte of metrics[3]: metrics[3] = 0x0103 gives true, 0x0102 gives
     * false.
     */
    private boolean isFirstFlagSet() {
        if (((byte) metrics[3] & 1) != 0) {
            return true;
        }
        return false;
    }

    /**
     * A negative amount lowers the counter; an index outside slot 1's int array throws.
     */
    private void addToCounter(byte index, int amount) {
        ((int[]) slots[1])[index] += amount;
    }

    /**
     * An entry counts as loaded when its content (the entry's slot 0) has data and the content's
     * progress values[2] is not strictly between 0 and the entry's values[0]. With values[0] = 10,
     * progress 0 or 10 gives true and 5 gives false. A missing entry returns false before any
     * field is read.
     */
    private boolean isEntryLoaded(byte index) {
        if (!hasEntry(index)) {
            return false;
        }
        Entity entry;
        Entity content = (Entity) (entry = ((Entity[]) slots[0])[index]).slots[0];
        int progress = content.values[2];
        if (content.isLoaded() && (progress <= 0 || progress >= entry.values[0])) {
            return true;
        }
        return false;
    }

    /**
     * Moves one child panel of slot 0's entity into a container reached through the root's slot
     * 10: panel 0 into its slot 13, panel 1 into its slot 7, panel 2 into each entity of its slot
     * 3 array. Indexes count the source's children at call time, so moving panel 0 shifts the
     * later ones down by one.
     */
    private void attachPanel(int which) {
        Entity source = (Entity) slots[0];
        Entity main = Game.current();
        switch (which) {
            case 0:
                ((Entity) ((Entity) main.slots[10]).slots[13]).addChild(source.panelAt(0));
                return;
            case 1:
                ((Entity) ((Entity) main.slots[10]).slots[7]).addChild(source.panelAt(1));
                return;
            case 2:
                {
                    Entity[] targets = (Entity[]) ((Entity) main.slots[10]).slots[3];
                    Entity panel = source.panelAt(2);
                    // addChild detaches a child from its current parent, so after this loop the
                    // panel is a child of targets[1] only; only this case also makes it visible.
                    for (int index = 0; index < 2; index++) {
                        targets[index].addChild(panel);
                    }
                    panel.setVisible(true);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Inclusive last row: y = 10 with height 5 gives 14; the sum is cut to a short.
     */
    public final short bottom() {
        return (short) (y + height - 1);
    }

    /**
     * Allowed only while slot 19 exists with height 0, this entity is enabled and visible, span is
     * 0 and slot 5's state is 4 or 5. State 5 also needs values[2] above 0, and mode 11 is refused
     * while slot 19 matches code 0 with value 1.
     */
    private boolean canAct() {
        boolean allowed = false;
        byte state = ((Entity) slots[5]).getState();
        if ((Entity) slots[19] != null && ((Entity) slots[19]).height == 0 && isReady() && span == 0) {
            if (state == 5) {
                int exhausted;
                if (this.values[2] <= 0) {
                    exhausted = 1;
                } else {
                    exhausted = 0;
                }
                if (exhausted != 0) {
                    return allowed;
                }
            }
            if ((state == 4 || state == 5) && (getMode() != 11 || !((Entity) slots[19]).matches(0, 1))) {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Drops references so the objects can be collected; the cache in slot 6 has its slots 0 to 2
     * cleared before it is unlinked, so any other reference to that cache sees it empty too.
     */
    private void releaseResources() {
        slots[25] = null;
        slots[27] = null;
        slots[22] = null;
        slots[4] = null;
        if ((Entity) slots[6] != null) {
            Entity cache;
            (cache = (Entity) slots[6]).slots[1] = null;
            cache.slots[2] = null;
            cache.slots[0] = null;
            slots[6] = null;
        }
        if ((Entity) slots[26] != null) {
            slots[26] = null;
        }
        slots[8] = null;
        slots[9] = null;
        slots[10] = null;
        slots[11] = null;
        slots[12] = null;
        slots[13] = null;
        slots[14] = null;
        slots[15] = null;
        slots[16] = null;
        slots[17] = null;
        slots[18] = null;
        slots[5] = null;
    }

    /**
     * Sends code -128 with value 1 or 0 to this entity itself, landing in values[0] and values[1]
     * and queueing it for the root's next update.
     */
    public final void postFlag(boolean on) {
        int value;
        if (on) {
            value = 1;
        } else {
            value = 0;
        }
        dispatch(this, -128, value);
    }

    /**
     * prepare sets the source's target to its first child when none was set; a null answer from
     * Game.resolve leaves slot 1's target unchanged.
     */
    private void syncTarget() {
        Entity source = (Entity) slots[0];
        source.prepare();
        Entity target;
        if ((target = Game.resolve(source)) != null) {
            ((Entity) slots[1]).setTarget(target);
        }
    }

    /**
     * The entry at values[0] is placed at x 3 and y 16 plus 33 per index, so index 2 gives y 82. A
     * kind 26 entry then handles its own pending selection, and any other kind spreads its
     * timings. Clearing status last makes a repeat call do nothing until status is set again.
     */
    private void applyPending() {
        if (status != 0) {
            ((Entity[]) slots[0])[values[0]].setPosition((short) 3, (short) (16 + values[0] * 33));
            Entity selected;
            if ((selected = ((Entity[]) slots[0])[values[0]]).kind == 26) {
                selected.applyPending();
            } else {
                selected.distributeTimings();
            }
            status = 0;
        }
    }

    /**
     * values[0] is the highest index, -1 meaning none. count start times are spaced by step: above
     * 3 entries step is 175, else 1000 / count minus 160 per extra entry. So 1 entry gives 1000, 2
     * give 340 (times 0 and 340) and 3 give 13. Slot 7's int array must hold count entries.
     */
    private void distributeTimings() {
        if (this.values[0] != -1) {
            int count;
            int step;
            if ((count = this.values[0] + 1) > 3) {
                step = 175;
            } else {
                step = 1000 / count - (count - 1) * 160;
            }
            int time = 0;
            for (int index = 0; index < count; index++) {
                ((int[]) slots[7])[index] = time;
                time += step;
            }
            ((Entity[]) slots[4])[0].setEnabled(true);
            for (int index = 1; index <= this.values[0]; index++) {
                ((Entity[]) slots[4])[index].setEnabled(false);
            }
            ((Entity) slots[5]).values[2] = 0;
            ((Entity) Game.current().slots[6]).enqueue((Entity) slots[5]);
            ((Entity) Game.current().slots[6]).enqueue(this);
        }
    }

    /**
     * High byte first, so 0x1234 writes 0x12 then 0x34, the order readInt expects.
     */
    private void writeShort(short value) {
        writeByte((byte) (value >> 8));
        writeByte((byte) value);
    }

    private void writeBoolean(boolean value) {
        if (value) {
            writeByte((byte) 1);
            return;
        }
        writeByte((byte) 0);
    }

    /**
     * The base point goes into values 0 and 1. Each child of slot 1's entity is placed at base
     * plus its offset (values 3 and 4), turned by the quarter turns in values[2] of the child's
     * slot 4. relayout then copies the child's values 1 and 2 into x and y.
     */
    private void moveTo(int baseX, int baseY) {
        this.values[0] = baseX;
        this.values[1] = baseY;
        for (Entity child = ((Entity) slots[1]).firstChild(); child != null; child = child.nextSibling()) {
            // Rotate the child's local offset by its quarter-turn orientation
            int dx;
            // With offset (5, 2): turn 0 gives (5, 2), 1 gives (-2, 5), 2 gives (-5, -2), 3 gives
            // (2, -5); an unknown turn puts the child on the base point.
            switch (((Entity) child.slots[4]).values[2]) {
                case 0:
                    dx = child.values[3];
                    break;
                case 1:
                    dx = -child.values[4];
                    break;
                case 2:
                    dx = -child.values[3];
                    break;
                case 3:
                    dx = child.values[4];
                    break;
                default:
                    dx = 0;
                    break;
            }
            int dy;
            switch (((Entity) child.slots[4]).values[2]) {
                case 0:
                    dy = child.values[4];
                    break;
                case 1:
                    dy = child.values[3];
                    break;
                case 2:
                    dy = -child.values[4];
                    break;
                case 3:
                    dy = -child.values[3];
                    break;
                default:
                    dy = 0;
                    break;
            }
            child.values[1] = baseX + dx;
            child.values[2] = baseY + dy;
            child.relayout();
        }
    }

    /**
     * Variant 58 reads a whole resource named by name into slot 0. Any other variant builds a kind
     * 77 archive reader whose base name is assembled from game texts 46 and 47 around name. It
     * reads its header from block 0 as two big-endian ints: block size, then total length.
     */
    private Entity(Text name, int variant) {
        if (variant == 58) {
            init((short) 58, 3, 0, 1);
            slots[2] = null;
            slots[1] = new Text(name);
            load();
            return;
        }
        init((short) 77, 3, 0, 5);
        slots[0] = new byte[4];
        slots[1] = new Text();
        Engine.assignText(Engine.append(Game.getText((byte) 46).chars, Engine.append(name.chars, Game.getText((byte) 47))).chars, (Text) slots[1]);
        openStream(0);
        if ((InputStream) slots[2] != null) {
            // Block size and length start at 4096 so readByte neither divides by zero nor switches
            // block while the eight header bytes are read.
            this.values[1] = 4096;
            this.values[4] = this.values[1];
            int first = readInt();
            int second = readInt();
            this.values[2] = this.values[2] + 8;
            // A block size of 0 or larger than the length means a single block. Header (0, 5000)
            // gives block size 5000, while (4096, 10000) is split into blocks 0 to 2.
            if (first == 0 || second < first) {
                first = second;
            }
            this.values[4] = first;
            this.values[1] = second;
            this.values[3] = first;
            // Reopens block 0 with the position back at 0, so the first reads return the header
            // bytes again.
            seek(0);
        }
    }

    /**
     * storage 0 loads the record store named by name. storage 1 or 2 starts an empty buffer of
     * capacity plus four bytes, the first four kept for the checksum, with position and data end
     * at 4 and status 1. values: 0 capacity, 1 read or write position, 2 end of data, 3 size.
     */
    private Entity(Text name, byte storage, int capacity) {
        init((short) 105, 3, 0, 4);
        slots[1] = new byte[4];
        this.height = storage;
        this.values[3] = -1;
        slots[2] = new Text(name);
        switch ((byte) this.height) {
            case 0:
                {
                    if (this.values[3] < 0) {
                        Text storeName = (Text) slots[2];
                        int size = 0;
                        RecordStore store = null;
                        try {
                            // Size of the newest record (next id minus one); any exception leaves
                            // size 0. openRecordStore with true creates the store when it does not
                            // exist.
                            size = (store = RecordStore.openRecordStore(
                                    Game.substring(storeName, 0, Game.textLength(storeName.chars)), true))
                                    .getRecordSize(store.getNextRecordID() - 1);
                        } catch (Exception ignored) {}
                        try {
                            if (store != null) {
                                store.closeRecordStore();
                            }
                        } catch (Exception ignored) {}
                        if (size > 0) {
                            this.values[3] = size;
                        }
                    }
                    // A size of 0 leaves values[0] at -1 and slot 0 null, which falls through to
                    // status 0.
                    this.values[0] = this.values[3];
                    if (this.values[0] > 0) {
                        slots[0] = new byte[this.values[0]];
                    }
                    if ((byte[]) slots[0] != null) {
                        // Util.loadBytes replaces the sized buffer; a null answer gives length -1
                        // and status 0.
                        slots[0] = Util.loadBytes((Text) slots[2], null, 0, false);
                        int length;
                        if ((byte[]) slots[0] == null) {
                            length = -1;
                        } else {
                            this.values[0] = ((byte[]) slots[0]).length;
                            this.values[3] = this.values[0];
                            int total;
                            this.values[2] = total = this.values[0];
                            this.values[1] = 4;
                            length = total;
                        }
                        if (length != -1) {
                            // The first four bytes hold a checksum of the rest of the record
                            int valid;
                            // A record of four bytes or fewer has nothing to check and counts as
                            // invalid. The stored value is read at position 0 and the position put
                            // back to 4, so later reads start after it.
                            if (this.values[3] > 4) {
                                int checksum = (int) Util.checksum((byte[]) slots[0], 4, this.values[2] - 4);
                                this.values[1] = 0;
                                int stored = readInt();
                                this.values[1] = 4;
                                if (checksum == stored) {
                                    valid = 1;
                                } else {
                                    valid = 0;
                                }
                            } else {
                                valid = 0;
                            }
                            this.status = (short) valid;
                            return;
                        }
                    }
                    this.status = 0;
                    return;
                }
            case 1:
            case 2:
                this.values[0] = capacity + 4;
                slots[0] = new byte[this.values[0]];
                this.values[3] = 4;
                this.values[1] = 4;
                this.values[2] = 4;
                this.status = 1;
                break;
            default:
                break;
        }
    }

    // A non-zero status means the caller has already clipped the region to this context's bounds
    private void drawRegion(Entity source, short destX, short destY, short srcX, short srcY, short regionWidth,
            short regionHeight) {
        // Example: clip left 0 and width 100 with a region at left 90 and width 20 gives a clip
        // width of 10. The image is drawn at left - srcX, top - srcY, so source point (srcX, srcY)
        // stays on (left, top) whatever part the clip removes. Anchor 20 is TOP plus LEFT.
        short left = (short) (destX + offsetX);
        short top = (short) (destY + offsetY);
        short clipLeft = left;
        short clipTop = top;
        short clipWidth = regionWidth;
        short clipHeight = regionHeight;
        if (status == 0) {
            short boundLeft = this.y;
            short boundTop = width;
            int boundRight = boundLeft + span;
            int right = left + regionWidth;
            int boundBottom = boundTop + x;
            int bottom = top + regionHeight;
            if (boundLeft > left) {
                clipLeft = boundLeft;
            }
            if (boundTop > top) {
                clipTop = boundTop;
            }
            if (boundRight < right) {
                right = boundRight;
            }
            if (boundBottom < bottom) {
                bottom = boundBottom;
            }
            clipWidth = (short) (right - clipLeft);
            clipHeight = (short) (bottom - clipTop);
        }
        // An empty clip in either direction draws nothing.
        if (clipWidth > 0) {
            if (clipHeight <= 0) {
                return;
            }
            Image image = (Image) source.slots[1];
            setClip(clipLeft, clipTop, clipWidth, clipHeight);
            ((Graphics) slots[7]).drawImage(image, clipLeft - (srcX + (clipLeft - left)),
                    clipTop - (srcY + (clipTop - top)), 20);
        }
    }

    // Repeats a tile of the source image over the destination area, clipped to this context's bounds
    private void drawTiled(Entity source, short tileWidth, short tileHeight, short insetX, short insetY, short srcX,
            short srcY, short innerWidth, short innerHeight, short destX, short destY, short areaWidth,
            short areaHeight) {
        // The area is clipped in screen space, then startX and rowY are turned back into
        // destination coordinates by subtracting the origin. tileWidth and tileHeight are divisors
        // below and must be positive.
        short originX = this.offsetX;
        short originY = this.offsetY;
        short left = (short) (destX + originX);
        short top = (short) (destY + originY);
        int boundRight = y + span;
        int right = left + areaWidth;
        int boundBottom = width + x;
        int bottom = top + areaHeight;
        if (y > left) {
            left = y;
        }
        if (width > top) {
            top = width;
        }
        if (boundRight < right) {
            right = boundRight;
        }
        if (boundBottom < bottom) {
            bottom = boundBottom;
        }
        short visibleWidth = (short) (right - left);
        short visibleHeight = (short) (bottom - top);
        if (visibleWidth > 0) {
            if (visibleHeight <= 0) {
                return;
            }
            int startX;
            int endX = (startX = left - originX) + visibleWidth;
            int rowY;
            int endY = (rowY = top - originY) + visibleHeight;
            int rowStep;
            // Each step reaches the next tile boundary. With tileHeight 16, destY 0 and a first
            // visible row at 10, phaseY is 10 and the step is 6; later rows start at 16, 32 and so
            // on, and the last step is cut at endY.
            for (; rowY < endY; rowY += rowStep) {
                int phaseY = (rowY - destY) % tileHeight;
                int rowExtent;
                if (tileHeight < (rowExtent = endY - rowY + phaseY)) {
                    rowExtent = tileHeight;
                }
                rowStep = rowExtent - phaseY;
                // Only tile rows insetY to insetY + innerHeight are drawn. With insetY 4, phase 0
                // gives padTop 4 and cropY 0, pushing the destination down; phase 10 gives padTop
                // 0 and cropY 6, moving the source start.
                int padTop;
                if ((padTop = insetY - phaseY) < 0) {
                    padTop = 0;
                }
                int cropY;
                if ((cropY = phaseY - insetY) < 0) {
                    cropY = 0;
                }
                int visibleRows;
                if (innerHeight < (visibleRows = rowExtent - insetY)) {
                    visibleRows = innerHeight;
                }
                // Rows of the inner part within this step, never negative; a zero height makes
                // drawRegion draw nothing.
                int drawHeight;
                if ((drawHeight = visibleRows - cropY) < 0) {
                    drawHeight = 0;
                }
                int colStep;
                for (int colX = startX; colX < endX; colX += colStep) {
                    int phaseX = (colX - destX) % tileWidth;
                    int colExtent;
                    if (tileWidth < (colExtent = endX - colX + phaseX)) {
                        colExtent = tileWidth;
                    }
                    colStep = colExtent - phaseX;
                    int padLeft;
                    if ((padLeft = insetX - phaseX) < 0) {
                        padLeft = 0;
                    }
                    int cropX;
                    if ((cropX = phaseX - insetX) < 0) {
                        cropX = 0;
                    }
                    int visibleCols;
                    if (innerWidth < (visibleCols = colExtent - insetX)) {
                        visibleCols = innerWidth;
                    }
                    int drawWidth;
                    if ((drawWidth = visibleCols - cropX) < 0) {
                        drawWidth = 0;
                    }
                    // Set so drawRegion skips its own clipping, since this loop already clipped;
                    // it is set back to 0 after both loops.
                    status = 1;
                    drawRegion(source, (short) (colX + padLeft), (short) (rowY + padTop), (short) (srcX + cropX),
                            (short) (srcY + cropY), (short) drawWidth, (short) drawHeight);
                }
            }
            status = 0;
        }
    }

    /**
     * Kind 147 fills its box in slot 2's colour, 135 draws the image entity in slot 2, and 172
     * paints a styled background and then its children. Kinds 186 and 43 draw frame values[0] of
     * slot 3 over the box, 76 draws its text, and any other kind paints only its children.
     */
    public final void paint(Entity gfx) {
        if (kind != 147) {
            if (kind != 135) {
                if (kind != 172) {
                    if (kind != 186 && kind != 43) {
                        if (kind != 76) {
                            paintChildren(gfx);
                            return;
                        }
                        // Kind 76 keeps the text in slot 3, the font in slot 2, line widths in
                        // slot 5 and alignment in offsetY; a first character of 0 draws nothing.
                        Text text = (Text) slots[3];
                        Entity font = (Entity) slots[2];
                        int empty;
                        if (text.chars[0] == 0) {
                            empty = 1;
                        } else {
                            empty = 0;
                        }
                        if (empty == 0) {
                            if (font == null) {
                                return;
                            }
                            // Several lines are drawn only when span is non-zero and metrics[1]
                            // counts more than one line; otherwise the single-line path below
                            // draws values[0] characters.
                            if (this.span != 0 && metrics[1] > 1) {
                                // Each range packs the last character index in the high 16 bits
                                // and the first in the low 16: (12 << 16) | 3 means characters 3
                                // to 12, a count of 10.
                                int[] lineRanges = (int[]) slots[4];
                                short lineCount = metrics[1];
                                short left = this.x;
                                short top = this.y;
                                short boxWidth = width;
                                short boxHeight = this.height;
                                short firstLine = metrics[0];
                                byte align = (byte) this.offsetY;
                                short[] lineWidths = (short[]) slots[5];
                                if (font == null) {
                                    return;
                                }
                                int lineHeight;
                                // The first line is shorter than the others by the font's leading.
                                int firstHeight = (lineHeight = font.lineHeight()) - font.getLeading();
                                short screenX = (short) (left + gfx.offsetX);
                                short originY = gfx.offsetY;
                                short screenY = (short) (top + originY);
                                int fitsHorizontally;
                                if (screenX >= gfx.y && (short) (screenX + boxWidth - 1) <= (short) (gfx.y + gfx.span - 1)) {
                                    fitsHorizontally = 1;
                                } else {
                                    fitsHorizontally = 0;
                                }
                                short clipTop = gfx.width;
                                short clipBottom = (short) (gfx.width + gfx.x - 1);
                                short boxBottom = (short) (screenY + boxHeight - 1);
                                int hidden = clipTop - screenY;
                                int line = firstLine;
                                int drawTop = screenY;
                                // Skip the lines scrolled above the clip area
                                if (hidden > 0) {
                                    // Example: line height 12 and leading 2 give a first line of
                                    // 10; with 25 rows hidden the first drawn line is firstLine +
                                    // 1 + 15 / 12 = firstLine + 2. A hidden count within the first
                                    // line keeps the first line.
                                    drawTop = screenY + hidden;
                                    if (hidden > firstHeight) {
                                        line = firstLine + 1 + (hidden - firstHeight) / lineHeight;
                                        firstHeight = lineHeight;
                                    }
                                }
                                // When every line lies above the clip, nothing is drawn.
                                if (line > lineCount - 1) {
                                    return;
                                }
                                short drawBottom = boxBottom;
                                if (boxBottom > clipBottom) {
                                    drawBottom = clipBottom;
                                }
                                int skipped = (line - firstLine) * lineHeight;
                                // lineY is in the entity's parent coordinates (top plus skipped
                                // rows); drawText adds the graphics origin back.
                                short lineY = (short) (screenY - gfx.offsetY + skipped);
                                int visibleTop = drawTop - originY;
                                int visibleBottom = drawBottom - originY;
                                int index = line;
                                int lineTop;
                                int lineBottom = (lineTop = top + skipped) + firstHeight;
                                // gfx.status is 1 for a line wholly inside the clip and 0
                                // otherwise. Drawing stops after the last line or once a line
                                // begins below the visible bottom.
                                do {
                                    int contained;
                                    if (fitsHorizontally != 0 && lineTop >= visibleTop && lineBottom - 1 <= visibleBottom) {
                                        contained = 1;
                                    } else {
                                        contained = 0;
                                    }
                                    gfx.status = (short) contained;
                                    int start;
                                    int count = (lineRanges[index] >> 16) - (start = lineRanges[index] & 0xffff) + 1;
                                    font.drawText(gfx, text, (short) (left + Game.alignOffset(align, boxWidth, lineWidths[index])),
                                            lineY, start, count);
                                    lineY += lineHeight;
                                    index++;
                                    lineTop = lineBottom;
                                    lineBottom += lineHeight;
                                } while (index < lineCount && lineTop <= visibleBottom);
                                gfx.status = 0;
                                return;
                            }
                            short left = this.x;
                            short top = this.y;
                            short boxWidth = width;
                            short boxHeight = this.height;
                            byte align = (byte) this.offsetY;
                            int length = this.values[0];
                            short lineWidth = ((short[]) slots[5])[0];
                            if (text.chars[0] == 0) {
                                return;
                            }
                            short screenX = (short) (left + gfx.offsetX);
                            short screenY = (short) (top + gfx.offsetY);
                            short clipLeft = gfx.y;
                            short clipTop = gfx.width;
                            short clipWidth = gfx.span;
                            short clipHeight = gfx.x;
                            // A box wholly inside the clip draws with gfx.status 1, a box that
                            // only partly overlaps draws with status 0, and one outside the clip
                            // is skipped.
                            if (screenX >= clipLeft && screenY >= clipTop
                                    && (short) (screenX + boxWidth - 1) <= (short) (clipLeft + clipWidth - 1)
                                    && (short) (screenY + boxHeight - 1) <= (short) (clipTop + clipHeight - 1)) {
                                gfx.status = 1;
                            } else {
                                int overlaps;
                                if (screenX + boxWidth > clipLeft && screenY + boxHeight > clipTop
                                        && clipLeft + clipWidth > screenX && clipTop + clipHeight > screenY) {
                                    overlaps = 1;
                                } else {
                                    overlaps = 0;
                                }
                                if (overlaps == 0) {
                                    return;
                                }
                            }
                            font.drawText(gfx, text, (short) (left + Game.alignOffset(align, boxWidth, lineWidth)), top, 0,
                                    length);
                            gfx.status = 0;
                        }
                        return;
                    }
                    // Slot 3's frame is tiled across when span is non-zero and down when offsetX
                    // is non-zero; without a frame set in slot 3 nothing is drawn.
                    if ((Entity) slots[3] == null) {
                        return;
                    }
                    ((Entity) slots[3]).drawBox(this.values[0], gfx, this.x, this.y, width, this.height, this.span != 0,
                            offsetX != 0);
                    return;
                }
                // The box is copied into metrics 5, 6, 4 and 3 because the style painters below
                // read it from there.
                metrics[5] = this.x;
                metrics[6] = this.y;
                metrics[4] = width;
                metrics[3] = this.height;
                short clipLeft = gfx.y;
                short clipTop = gfx.width;
                short clipWidth = gfx.span;
                short clipHeight = gfx.x;
                short absX;
                // The absolute position from the parent chain is tested against the clip; a box
                // wholly outside draws neither its style nor its children.
                short visibleLeft = absX = absoluteX();
                short absY;
                short visibleTop = absY = absoluteY();
                int clipRight = clipLeft + clipWidth;
                int right = absX + metrics[4];
                int clipBottom = clipTop + clipHeight;
                int bottom = absY + metrics[3];
                if (clipLeft > absX) {
                    visibleLeft = clipLeft;
                }
                if (clipTop > absY) {
                    visibleTop = clipTop;
                }
                if (clipRight < right) {
                    right = clipRight;
                }
                if (clipBottom < bottom) {
                    bottom = clipBottom;
                }
                short visibleHeight = (short) (bottom - visibleTop);
                if ((short) (right - visibleLeft) > 0) {
                    if (visibleHeight <= 0) {
                        return;
                    }
                    // values[3] picks the style: 0 fill and 1 outline in colour values 0 to 2, 2 a
                    // frame box with a label, 3 to 5 a frame background. Style 4 adds slot 8's
                    // colour and 5 adds frame 8 of slot 6. Style 6 is the backdrop colour and 7 a
                    // backdrop with a body and a bottom cap; other values draw only the children.
                    switch (this.values[3]) {
                        case 0:
                            paintFill(gfx, this.values[0], this.values[1], this.values[2]);
                            break;
                        case 1:
                            paintFrame(gfx, this.values[0], this.values[1], this.values[2]);
                            break;
                        case 2:
                            {
                                // Frame values[0] fills the box less the label's width, and frame
                                // values[1] sits at its right end. Width 100 with a label 30 wide
                                // gives a box 70 wide and the label at x + 70.
                                int firstItem = this.values[0];
                                Entity drawer = (Entity) slots[6];
                                int secondItem;
                                int labelWidth = 0 + drawer.itemWidth(secondItem = this.values[1]);
                                short remaining = (short) (metrics[4] - labelWidth);
                                short startX = metrics[5];
                                short labelX = (short) (startX + remaining);
                                drawer.drawBox(firstItem, gfx, startX, metrics[6], remaining, metrics[3], true, false);
                                drawer.drawAt(secondItem, gfx, labelX, metrics[6]);
                                break;
                            }
                        case 3:
                            paintBackground(gfx);
                            break;
                        case 4:
                            paintBackground(gfx);
                            gfx.drawPanel(metrics[5], metrics[6], metrics[4], metrics[3], true, ((short[]) slots[8])[0],
                                    ((short[]) slots[8])[1], ((short[]) slots[8])[2]);
                            break;
                        case 5:
                            paintBackground(gfx);
                            ((Entity) slots[6]).drawBox(8, gfx, metrics[5], metrics[6], metrics[4], metrics[3], true, true);
                            break;
                        case 6:
                            paintBackdrop(gfx);
                            break;
                        case 7:
                            {
                                // The body (slot 5) and cap (slot 4) images give their sizes in
                                // height and status. The body is tiled over the box less the cap's
                                // height and the cap fills the bottom, so box height 40 with cap
                                // 10 gives 30 body rows and the cap at y + 30.
                                paintBackdrop(gfx);
                                Entity body = (Entity) slots[5];
                                Entity cap = (Entity) slots[4];
                                short bodyWidth = body.height;
                                short bodyHeight = body.status;
                                short capWidth = cap.height;
                                short capHeight = cap.status;
                                short areaX = metrics[5];
                                short areaY = metrics[6];
                                short areaWidth = metrics[4];
                                short fillHeight;
                                if ((fillHeight = (short) (metrics[3] - capHeight)) > 0) {
                                    gfx.drawTiled(body, bodyWidth, bodyHeight, (short) 0, (short) 0, (short) 0, (short) 0,
                                            bodyWidth, bodyHeight, areaX, areaY, areaWidth, fillHeight);
                                }
                                // A cap taller than the box starts above it and is cropped from
                                // the top: box 6 with cap 10 gives fillHeight -4, capCrop 4 and 6
                                // visible rows.
                                short capY = (short) (areaY + fillHeight);
                                short capCrop = 0;
                                if (capY < areaY) {
                                    capCrop = (short) (areaY - capY);
                                    capY = areaY;
                                }
                                short capVisible = (short) (capHeight - capCrop);
                                gfx.drawTiled(cap, capWidth, capVisible, (short) 0, (short) 0, (short) 0, capCrop, capWidth,
                                        capVisible, areaX, capY, areaWidth, capVisible);
                                break;
                            }
                        default:
                            break;
                    }
                    paintChildren(gfx);
                }
                return;
            }
            // The image is drawn once when neither span nor offsetX is set; otherwise it is tiled
            // over the box using its full size, width in height and height in status.
            Entity image;
            if ((image = (Entity) slots[2]) == null) {
                return;
            }
            if (this.span == 0 && offsetX == 0) {
                gfx.drawRegion(image, this.x, this.y, (short) 0, (short) 0, width, this.height);
                return;
            }
            short tileWidth = image.height;
            short tileHeight = image.status;
            short imageWidth = image.height;
            gfx.drawTiled(image, imageWidth, image.status, (short) 0, (short) 0, (short) 0, (short) 0, tileWidth, tileHeight,
                    this.x, this.y, width, this.height);
            return;
        }
        // Colour comes from slot 2 as red, green and blue shorts.
        gfx.drawPanel(this.x, this.y, width, this.height, true, ((short[]) slots[2])[0], ((short[]) slots[2])[1],
                ((short[]) slots[2])[2]);
    }

    // ---- the parts every kind of entity shares ----

    // The entity tree: the parent, the first child and the next sibling.
    public Entity parent;
    public Entity first;
    public Entity next;
    public boolean visible = true;
    public boolean enabled = true;
    // The state applied last (applyState), the entity a source resolves to, and the entities
    // waiting for the next update of the root.
    public byte state;
    public Entity target;
    /**
     * Created on the first enqueue and emptied by update.
     */
    public java.util.Vector queue;

    /**
     * The root entity that the family's code reaches through Game.current().
     */
    public Entity() {
        // Kind 0 matches none of paint's cases, so the root paints only its children.
        init((short) 0, 32, 8, 8);
    }

    /**
     * Makes the entity of kind with slotCount object slots, metricCount metrics and valueCount
     * values.
     */
    private void init(short kind, int slotCount, int metricCount, int valueCount) {
        this.kind = kind;
        this.slots = new Object[slotCount];
        this.metrics = new short[metricCount];
        this.values = new int[valueCount];
    }

    /**
     * Runs the entities queued since the last update: each takes its pending state.
     */
    public final void update() {
        java.util.Vector queue = this.queue;
        if (queue == null) {
            return;
        }
        // size() is read on every pass, so an entity added to the queue during this loop still
        // runs in this pass; all entries are removed afterwards.
        for (int i = 0; i < queue.size(); i++) {
            ((Entity) queue.elementAt(i)).applyState();
        }
        queue.removeAllElements();
    }

    /**
     * Queues the entity for the next update.
     */
    public final void enqueue(Entity entity) {
        if (queue == null) {
            queue = new java.util.Vector();
        }
        // An entity already waiting is not added twice, so repeated sends before an update apply
        // once.
        if (!queue.contains(entity)) {
            queue.addElement(entity);
        }
    }

    /**
     * Takes the state held in values[2]: a state of 0 hides the entity.
     */
    public final void applyState() {
        if (values != null && values.length > 2) {
            // With fewer than three values the previous state is kept.
            state = (byte) values[2];
        }
        visible = state != 0;
    }

    /**
     * Leaves visible as it was; the entity hides only when a later applyState reads the 0.
     */
    public final void clearState() {
        state = 0;
        if (values != null && values.length > 2) {
            values[2] = 0;
        }
    }

    public final byte getState() {
        return state;
    }

    public final boolean isReady() {
        return enabled && visible;
    }

    /**
     * values[3], or 0 when the entity has fewer than four values.
     */
    public final int getMode() {
        return values != null && values.length > 3 ? values[3] : 0;
    }

    /**
     * values[0] and values[1] are where dispatch writes the code and value.
     */
    public final boolean matches(int first, int second) {
        return values != null && values.length > 1 && values[0] == first && values[1] == second;
    }

    /**
     * Sends code and value to the target entity (into its values 0 and 1) and queues it.
     */
    public final void dispatch(Entity target, int code, int value) {
        // A target with fewer than two values is still queued, only without the code and value.
        if (target.values != null && target.values.length > 1) {
            target.values[0] = code;
            target.values[1] = value;
        }
        Game.current().enqueue(target);
    }

    /**
     * Finds what the entity stands for: its first child unless a target was set.
     */
    public final void prepare() {
        if (target == null) {
            target = first;
        }
    }

    public final void setTarget(Entity target) {
        this.target = target;
    }

    /**
     * False for a negative or too large index, an empty place, or a slot 0 that holds no entity
     * array.
     */
    public final boolean hasEntry(byte index) {
        return slots[0] instanceof Entity[] && index >= 0 && index < ((Entity[]) slots[0]).length
                && ((Entity[]) slots[0])[index] != null;
    }

    /**
     * Whether the entity's data (slot 0) has arrived.
     */
    public final boolean isLoaded() {
        return slots != null && slots.length > 0 && slots[0] != null;
    }

    /**
     * Null when there are fewer children than index + 1; a negative index returns the first child.
     */
    public final Entity panelAt(int index) {
        Entity child = first;
        for (int i = 0; child != null && i < index; i++) {
            child = child.next;
        }
        return child;
    }

    /**
     * The child is unlinked from its current parent, even when that is this entity, and appended
     * at the end, so adding a child again moves it to last. Appending walks the list, one step per
     * existing child.
     */
    public final void addChild(Entity child) {
        if (child.parent != null) {
            Entity p = child.parent;
            if (p.first == child) {
                p.first = child.next;
            } else {
                for (Entity c = p.first; c != null; c = c.next) {
                    if (c.next == child) {
                        c.next = child.next;
                        break;
                    }
                }
            }
        }
        child.parent = this;
        child.next = null;
        if (first == null) {
            first = child;
            return;
        }
        Entity last = first;
        while (last.next != null) {
            last = last.next;
        }
        last.next = child;
    }

    public final Entity firstChild() {
        return first;
    }

    public final Entity nextSibling() {
        return next;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setPosition(short x, short y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Places the entity at the point its parent gave it (values 1 and 2).
     */
    public final void relayout() {
        // Needs at least three values; otherwise x and y stay as they were.
        if (values != null && values.length > 2) {
            x = (short) values[1];
            y = (short) values[2];
        }
    }

    /**
     * Adds the x of this entity and each ancestor, so a child at 5 under a parent at 20 under a
     * root at 0 is at 25; the sum is cut to a short.
     */
    public final short absoluteX() {
        int sum = 0;
        for (Entity e = this; e != null; e = e.parent) {
            sum += e.x;
        }
        return (short) sum;
    }

    public final short absoluteY() {
        int sum = 0;
        for (Entity e = this; e != null; e = e.parent) {
            sum += e.y;
        }
        return (short) sum;
    }

    // ---- streams: kind 77 reads an archive's blocks, kind 105 a checksummed store in memory ----

    /**
     * Reads a text file (kind 58) named by slot 1 into slot 0.
     */
    private void load() {
        // The resource is read in 256-byte pieces into a growing buffer. A missing resource leaves
        // slot 0 and values[0] untouched, a read failure clears slot 0, and the stream is closed
        // either way.
        Text name = (Text) slots[1];
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(Game.substring(name, 0, Game.textLength(name.chars)));
            if (in != null) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                slots[0] = out.toByteArray();
                values[0] = ((byte[]) slots[0]).length;
            }
        } catch (Exception ignored) {
            slots[0] = null;
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Opens block index of the archive (its name is slot 1 followed by the index).
     */
    private void openStream(int index) {
        // A stream already open is closed first; the index is appended in decimal, so block 12
        // adds the characters 1 and 2.
        try {
            if (slots[2] != null) {
                ((InputStream) slots[2]).close();
            }
        } catch (Exception ignored) {}
        Text path = (Text) slots[1];
        String name = Game.substring(path, 0, Game.textLength(path.chars)) + index;
        slots[2] = getClass().getResourceAsStream(name);
    }

    /**
     * Moves the stream to position (counted from the start of the archive).
     */
    private void seek(int position) {
        // With block size 4096 and position 5000, block 1 is opened, the position set to 4096, and
        // 904 bytes read and dropped to reach 5000. A block size of 0 treats the whole archive as
        // block 0.
        int blockSize = values[4];
        int block = blockSize > 0 ? position / blockSize : 0;
        int skip = blockSize > 0 ? position % blockSize : position;
        openStream(block);
        values[2] = position - skip;
        while (skip-- > 0) {
            readByte();
        }
    }

    /**
     * The next byte: from the store's buffer (kind 105) or the archive (kind 77, crossing to the
     * next block at its end). -1 past the end.
     */
    public final byte readByte() {
        if (kind == 77) {
            int blockSize = values[4];
            // A new block opens when the position reaches a multiple of the block size still
            // inside the length, so position 4096 with block size 4096 opens block 1. The position
            // advances even when a read fails, and end of stream turns into the byte -1.
            if (blockSize > 0 && values[2] > 0 && values[2] % blockSize == 0 && values[2] < values[1]) {
                openStream(values[2] / blockSize);
            }
            int b = -1;
            try {
                if (slots[2] != null) {
                    b = ((InputStream) slots[2]).read();
                }
            } catch (Exception ignored) {}
            values[2]++;
            return (byte) b;
        }
        // Past the buffer's length -1 is returned, the same byte value as a stored 0xFF.
        byte[] data = (byte[]) slots[0];
        if (data == null || values[1] >= data.length) {
            return -1;
        }
        return data[values[1]++];
    }

    /**
     * The next four bytes as a big-endian int.
     */
    public final int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // The mask stops sign extension of each byte; past the end each missing byte reads as
            // 0xFF, so a wholly missing int reads as -1.
            value = value << 8 | readByte() & 255;
        }
        return value;
    }

    /**
     * Writes a byte to the store's buffer at the position, growing the buffer when full.
     */
    public final void writeByte(byte value) {
        byte[] data = (byte[]) slots[0];
        if (data == null) {
            data = new byte[16];
        }
        // Growth doubles and adds 4, so a full 16-byte buffer grows to 36, then 76. values[0]
        // follows the capacity and values[2] the highest position written.
        if (values[1] >= data.length) {
            byte[] bigger = new byte[data.length * 2 + 4];
            System.arraycopy(data, 0, bigger, 0, data.length);
            data = bigger;
            values[0] = data.length;
        }
        slots[0] = data;
        data[values[1]++] = value;
        if (values[1] > values[2]) {
            values[2] = values[1];
        }
    }

    // ---- drawing: a graphics entity holds the lcdui Graphics in slot 7 and its clip as y, width,
    // span, x (left, top, width, height), with offsetX/offsetY the origin of what is drawn ----

    private void setClip(int left, int top, int width, int height) {
        ((Graphics) slots[7]).setClip(left, top, width, height);
    }

    /**
     * Fills (or outlines) a box of this graphics entity in colour red, green, blue.
     */
    public final void drawPanel(short x, short y, short width, short height, boolean fill, short red, short green,
            short blue) {
        Graphics g = (Graphics) slots[7];
        // Each colour part is masked to 0 to 255. drawRect covers one pixel more than its size, so
        // width - 1 and height - 1 make the outline cover the same area as the fill.
        g.setColor(red & 255, green & 255, blue & 255);
        if (fill) {
            g.fillRect(x + offsetX, y + offsetY, width, height);
        } else {
            g.drawRect(x + offsetX, y + offsetY, width - 1, height - 1);
        }
    }

    /**
     * Paints the children at this entity's origin.
     */
    private void paintChildren(Entity gfx) {
        // Children draw relative to this entity's position and the origin is restored afterwards,
        // so nested positions add up; hidden children and their subtrees are skipped.
        short oldX = gfx.offsetX;
        short oldY = gfx.offsetY;
        gfx.offsetX = (short) (oldX + x);
        gfx.offsetY = (short) (oldY + y);
        for (Entity child = first; child != null; child = child.next) {
            if (child.visible) {
                child.paint(gfx);
            }
        }
        gfx.offsetX = oldX;
        gfx.offsetY = oldY;
    }

    private void paintFill(Entity gfx, int red, int green, int blue) {
        gfx.drawPanel(metrics[5], metrics[6], metrics[4], metrics[3], true, (short) red, (short) green, (short) blue);
    }

    private void paintFrame(Entity gfx, int red, int green, int blue) {
        gfx.drawPanel(metrics[5], metrics[6], metrics[4], metrics[3], false, (short) red, (short) green, (short) blue);
    }

    /**
     * The frame set (slot 6) item values[0] over the whole box.
     */
    private void paintBackground(Entity gfx) {
        Entity drawer = (Entity) slots[6];
        if (drawer != null) {
            drawer.drawBox(this.values[0], gfx, metrics[5], metrics[6], metrics[4], metrics[3], true, true);
        }
    }

    /**
     * The box filled in its backdrop colour (slot 8: red, green, blue).
     */
    private void paintBackdrop(Entity gfx) {
        short[] colour = (short[]) slots[8];
        if (colour != null) {
            gfx.drawPanel(metrics[5], metrics[6], metrics[4], metrics[3], true, colour[0], colour[1], colour[2]);
        }
    }

    // ---- a frame set: the picture in slot 1 and eight shorts a frame in slot 0 (x, y, width,
    // height, offset x, offset y) ----

    public final int itemWidth(int index) {
        // Frame index starts at index * 8, with its width at offset 2; the result is 0 when no
        // frames are loaded or the frame is out of range.
        short[] frames = (short[]) slots[0];
        return frames != null && index >= 0 && index * 8 + 2 < frames.length ? frames[index * 8 + 2] : 0;
    }

    /**
     * Draws frame index with its top left at x, y of the graphics entity.
     */
    public final void drawAt(int index, Entity gfx, short x, short y) {
        short[] frames = (short[]) slots[0];
        Image picture = (Image) slots[1];
        // All six fields of the frame must exist; otherwise nothing is drawn.
        if (frames == null || picture == null || index < 0 || index * 8 + 5 >= frames.length) {
            return;
        }
        // The frame's source rectangle is copied with no transform, placed at x, y plus the
        // frame's offsets plus the graphics origin and anchored at its top left (20).
        int at = index * 8;
        ((Graphics) gfx.slots[7]).drawRegion(picture, frames[at], frames[at + 1], frames[at + 2], frames[at + 3], 0,
                x + frames[at + 4] + gfx.offsetX, y + frames[at + 5] + gfx.offsetY, 20);
    }

    /**
     * Repeats frame index across (tileX) and down (tileY) the box, or draws it once.
     */
    public final void drawBox(int index, Entity gfx, short x, short y, short width, short height, boolean tileX,
            boolean tileY) {
        short[] frames = (short[]) slots[0];
        if (frames == null || index < 0 || index * 8 + 3 >= frames.length) {
            return;
        }
        int w = frames[index * 8 + 2];
        int h = frames[index * 8 + 3];
        // A zero or negative frame size returns here, which also keeps the tiling loops from never
        // advancing.
        if (w <= 0 || h <= 0) {
            return;
        }
        Graphics g = (Graphics) gfx.slots[7];
        // The clip is saved and restored after drawing, so the narrowing by clipRect does not
        // carry over to later drawing.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x + gfx.offsetX, y + gfx.offsetY, width, height);
        // A direction that is not tiled steps by the whole box, so the frame is drawn once from
        // the box's start; tiles reaching past the box are cut by the clip.
        for (int ty = 0; ty < height; ty += tileY ? h : height) {
            for (int tx = 0; tx < width; tx += tileX ? w : width) {
                drawAt(index, gfx, (short) (x + tx), (short) (y + ty));
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    // ---- a font: the device's font stands in for the font entity ----

    public final int lineHeight() {
        return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    }

    /**
     * The part of the default font below its baseline, which kind 76 takes off the first line's
     * height.
     */
    public final int getLeading() {
        javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();
        return font.getHeight() - font.getBaselinePosition();
    }

    /**
     * Draws count characters of text from start at x, y of the graphics entity.
     */
    public final void drawText(Entity gfx, Text text, short x, short y, int start, int count) {
        // A count of zero or less draws nothing.
        if (count <= 0) {
            return;
        }
        Graphics g = (Graphics) gfx.slots[7];
        g.setFont(javax.microedition.lcdui.Font.getDefaultFont());
        // The characters are placed at x, y plus the graphics origin, anchored at their top left.
        g.drawChars(GameUtils.toChars(text.chars, start, count), 0, count, x + gfx.offsetX, y + gfx.offsetY, 20);
    }
}

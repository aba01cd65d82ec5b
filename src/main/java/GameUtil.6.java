/*
 * Static helpers that hold the game's piece, board, resource-streaming, drawing, sound and
 * shutdown logic, working on objects passed in by the caller. Pieces are ChunkDecoder objects kept
 * in doubly linked chains whose head is a LayerChain, and each piece owns a list of SceneNode
 * cells walked through the parent field. Block-split resource files are read through a
 * BufferedStreamReader whose blockIndex, blockOffset and blockLength are shared by openStreamAt,
 * seekStream, readFullyBytes and closeQuietly, so a seek or read always leaves the reader
 * positioned for the next call. The other methods adjust actor, panel, animation and timer state
 * in place.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

public final class GameUtil {
    /**
     * Visits every piece in the active chain and every cell of each piece, activating the sprite
     * of cells whose index equals columnIndex and whose childCount reaches the threshold;
     * minHeight is raised to at least 20, so minHeight 5 gives threshold 20 and minHeight 25 stays
     * 25.
     */
    public static void flagLineCellsAt(int columnIndex, int minHeight, ActorState actor) {
        ChunkDecoder decoder = GameData.firstPiece(actor.playfield.activeChain);
        int threshold = minHeight < 20 ? 20 : minHeight;
        while (decoder != null) {
            for (SceneNode node = firstNode(decoder.stream); node != null; node = node.parent) {
                if (node.index == columnIndex && node.childCount >= threshold) {
                    setActive(true, node.sprite);
                }
            }
            decoder = decoder.next;
        }
    }

    /**
     * Maps a piece type to the ChunkDecoder layout number, for example type 0 gives 6 and type -2
     * gives 0. Only types -2 to 6 assign a piece, so callers pass one of those. The table is
     * chosen from the piece's variant before computeEdgeMask runs, so the mask is computed against
     * the table just chosen.
     */
    private static ChunkDecoder createDecoder(byte pieceType, Grid grid) {
        ChunkDecoder piece = null;
        switch (pieceType) {
            case -2:
                piece = new ChunkDecoder(grid, 0);
                break;
            case 0:
                piece = new ChunkDecoder(grid, 6);
                break;
            case 1:
                piece = new ChunkDecoder(grid, 3);
                break;
            case 2:
                piece = new ChunkDecoder(grid, 7);
                break;
            case 3:
                piece = new ChunkDecoder(grid, 8);
                break;
            case 4:
                piece = new ChunkDecoder(grid, 5);
                break;
            case 5:
                piece = new ChunkDecoder(grid, 2);
                break;
            case 6:
                piece = new ChunkDecoder(grid, 4);
                break;
        }
        piece.table = (GameData.pieceVariant(piece) != 0) ? GameData.alternateTable : GameData.defaultTable;
        computeEdgeMask(piece);
        return piece;
    }

    /**
     * Caches the board's background and cell styles on the actor, then re-places every settled
     * piece whose mode is -1 as type 3 under the matching style cell.
     */
    private static void attachBoard(BoardScene board, ActorState actor) {
        actor.scene = board;
        actor.sceneBackground = actor.scene.background;
        actor.cellStyles = actor.scene.cellStyles;
        
        GridCell[] gridCells = actor.cellStyles;
        ChunkDecoder piece = GameData.firstPiece(actor.playfield.settledChain);
        
        while (piece != null) {
            if (piece.mode == -1) {
                placeBlock(piece, (byte) 3, gridCells);
            }
            piece = piece.next;
        }
    }

    /**
     * Uses the low 15 bits of recordId as the slot in both links and entries. The entry is
     * released only when the low 16 bits of the derived parent value are zero, its data is present
     * and the low 14 bits of its flags are zero. Children are handled recursively, and
     * links[index] is overwritten with parent only after they are done.
     */
    public static void skipRecord(int recordId, Table table) {
        int index = GameData.extractBits(recordId, 32767, 0);
        int child = table.links[index];
        int parent = getNibbleOf(child, -1, 65535, 0);
        int hash = GameData.extractBits(parent, 65535, 0);

        if (hash == 0) {
            int slot = GameData.extractBits(recordId, 32767, 0);
            Entry entry = table.entries[slot];
            if (entry != null && entry.data != null && GameData.extractBits(entry.flags, 16383, 0) == 0) {
                GameData.releaseEntry(entry);
                table.entries[slot] = null;
            }
        }

        // Each call gets its own 12-slot buffer because the recursive calls below would otherwise
        // overwrite ids that this level has not visited yet.
        int[] childIds = new int[12];
        int count = GameData.collectChildren(recordId, childIds, table);

        for (int i = 0; i < count; i++) {
            skipRecord(childIds[i], table);
        }

        table.links[index] = parent;
    }

    /**
     * Sets the length of block index and resets blockOffset to 0, then opens the block as a
     * resource named from namePrefix and the index. With totalSize 1000 and blockSize 300, blocks
     * is 3, so indexes 0 to 2 get 300 and index 3 gets the remainder of 100.
     */
    public static void openStreamAt(int index, BufferedStreamReader reader) {
        int count = reader.totalSize;
        int blockSize = reader.blockSize;
        if (blockSize > 0) {
            int blocks = count / blockSize;
            int blockAdj = (index < blocks) ? blockSize : (count - blocks * blockSize);
            reader.blockLength = blockAdj;
        }
        reader.blockOffset = 0;

        ShortText prefix = reader.namePrefix;
        ShortText path = GameData.joinText(new ShortText(index).chars, prefix);
        
        int pathLength = GameData.textLength(path.chars);
        String filePath = GameData.textToString(path, 0, pathLength);
        InputStream input = System.out.getClass().getResourceAsStream(filePath);
        reader.input = input;

        // A missing resource leaves input null, so a later read or skip on this reader has no
        // stream.
        if (input == null) {
            reader.input = null;
        }
    }

    /**
     * Releases the piece first, then splices it out of the chain. When it has no previous piece it
     * was the head, so the chain head moves to its successor.
     */
    public static void unlinkDecoder(ChunkDecoder decoder, LayerChain chain) {
        if (decoder == null) {
            return;
        }
        GameData.releasePiece(decoder);
        if (decoder != null) {
            ChunkDecoder previous = decoder.previous;
            ChunkDecoder next = decoder.next;
            if (next != null) {
                next.previous = previous;
            }
            if (previous != null) {
                previous.next = next;
            } else {
                chain.head = next;
            }
        }
    }

    /**
     * Sets every cell of the piece to type 0. The first node keeps the offsets initPiece gave it,
     * and the other three sit at (1,0), (2,0) and (-1,0) from it, so all four cells lie in one
     * row.
     */
    public static void placePiece(Grid grid, int index, ChunkDecoder nodeTable) {
        GameData.initPiece(grid, index, nodeTable);
        SceneNode node = firstNode(nodeTable.stream);
        setCellType((byte) 0, node);
        node = node.parent;
        setCellType((byte) 0, node);
        node.offsetX = 1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 0, node);
        node.offsetX = 2;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 0, node);
        node.offsetX = -1;
        node.offsetY = 0;
    }

    /**
     * Same pattern as placePiece, using type 4 and offsets (0,-1), (-1,0) and (1,-1) for the three
     * cells after the first.
     */
    public static void placePieceB(Grid grid, int index, ChunkDecoder nodeTable) {
        GameData.initPiece(grid, index, nodeTable);
        SceneNode node = firstNode(nodeTable.stream);
        setCellType((byte) 4, node);
        node = node.parent;
        setCellType((byte) 4, node);
        node.offsetX = 0;
        node.offsetY = -1;
        node = node.parent;
        setCellType((byte) 4, node);
        node.offsetX = -1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 4, node);
        node.offsetX = 1;
        node.offsetY = -1;
    }

    /**
     * Same pattern as placePiece, using type 1 and offsets (-1,0), (1,0) and (-1,-1) for the three
     * cells after the first.
     */
    public static void placePieceC(Grid grid, int index, ChunkDecoder nodeTable) {
        GameData.initPiece(grid, index, nodeTable);
        SceneNode node = firstNode(nodeTable.stream);
        setCellType((byte) 1, node);
        node = node.parent;
        setCellType((byte) 1, node);
        node.offsetX = -1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 1, node);
        node.offsetX = 1;
        node.offsetY = 0;
        node = node.parent;
        setCellType((byte) 1, node);
        node.offsetX = -1;
        node.offsetY = -1;
    }

    /**
     * Fixed translation from entry kind to a byte code. Kind 4 and any kind not listed fall to the
     * default of 2.
     */
    public static byte mapKindToByte(SlotEntry entry) {
        switch (entry.kind) {
            case 0:
                return 10;
            case 1:
                return 9;
            case 2:
                return 4;
            case 3:
                return 0;
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 1;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Splits position into a block index and an offset inside that block; blockSize must be
     * nonzero. With size 1000, blockSize 300 and position 650 this gives block 2 and offset 50. A
     * position at or past the end clamps to the end of the last block, which here is block 3 at
     * offset 100.
     */
    public static void seekStream(int position, BufferedStreamReader reader) {
        int size = reader.totalSize;
        int blockSize = reader.blockSize;
        int remaining;
        int block;
        if (position >= size) {
            block = (size - 1) / blockSize;
            remaining = size - block * blockSize;
        } else {
            block = position / blockSize;
            remaining = position % blockSize;
        }
        // A stream can only skip forward, so a different block or a target behind the current
        // offset forces a reopen from the block start. Otherwise only the distance past
        // blockOffset is skipped.
        if (block != reader.blockIndex || remaining < reader.blockOffset) {
            reader.blockIndex = block;
            closeQuietly(reader);
            openStreamAt(reader.blockIndex, reader);
        } else {
            remaining -= reader.blockOffset;
        }
        int totalSkipped = 0;
        int result = -1;
        try {
            // skip may move fewer bytes than asked, so it loops until the target is reached or a
            // call skips nothing.
            while (totalSkipped < remaining && result != 0) {
                result = (int) reader.input.skip(remaining - totalSkipped);
                totalSkipped += result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.blockOffset += totalSkipped;
    }

    /**
     * Does nothing when both the animation and the frame are already set. Animation id 7 hides the
     * first child animation state and leaves its frame unchanged. Any nonzero frameIndex sets the
     * body flag.
     */
    public static void setAnimation(int animationId, int frameIndex, Shape shape) {
        if (shape.body.frame == frameIndex && shape.animation == animationId) {
            return;
        }
        AnimationState state = (AnimationState)GameData.childAt(0, shape.body);
        setActive(animationId != 7, state);
        if (animationId != 7) {
            setFrame(animationId, state);
        }
        shape.animation = animationId;
        boolean flag = (frameIndex != 0);
        GameData.applyFlag(flag, shape.body);
        updateFlag(flag, (Drawable) shape.body);
        shape.body.frame = (byte)frameIndex;
    }

    /**
     * A cell counts as free only if it is not marked in the actor's occupied rows (indexed from
     * topRow) and none of its in-bounds neighbours on the 10-by-40 playfield is blocked.
     */
    private static boolean isFreeCell(int x, int y, ActorState actor) {
        boolean result = true;
        if (actor.occupied[y - actor.topRow][x] || x + 1 < 10 && isBlocked(x + 1, y, actor.playfield)
                || x - 1 >= 0 && isBlocked(x - 1, y, actor.playfield)
                || y + 1 < 40 && isBlocked(x, y + 1, actor.playfield)
                || y - 1 >= 0 && isBlocked(x, y - 1, actor.playfield)) {
            result = false;
        }
        return result;
    }

    /**
     * Moves the node to the target column at its level, then checks whether its shape could shift
     * back by (-dx, -dy). If it could, the column one level against the horizontal direction is
     * marked -1 in the source column; a purely vertical move marks the same level.
     */
    private static void moveColumn(Column from, SceneNode moving, int dx, int dy, Column to) {
        int level = moving.index;
        setLevelOf(level, moving, to);
        
        boolean canMove = GameData.canShift(moving.height, -dx, -dy, moving.shape);
        if (canMove) {
            int target = level;
            if (dx != 0) {
                target = (dx > 0 ? level - 1 : level + 1);
            }
            GameData.markColumn(target, (byte)-1, from);
        }
    }

    /**
     * Clips the rectangle to the clip area and fills the overlap. With clip.left 10 and width 100
     * (right edge 110) and a rectangle at x 100 with width 30 (right edge 130), the fill runs from
     * x 100 to 110, 10 pixels wide.
     */
    public static void fillClippedRect(short x, short y, short width, short height, ClipArea clip) {
        int rightLimit = clip.left + clip.width;
        int rectRight = x + width;
        int bottomLimit = clip.top + clip.height;
        int rectBottom = y + height;
        
        int finalX = clip.left > x ? clip.left : x;
        int finalY = clip.top > y ? clip.top : y;
        int finalRight = rightLimit < rectRight ? rightLimit : rectRight;
        int finalBottom = bottomLimit < rectBottom ? bottomLimit : rectBottom;
        
        clip.graphics.setClip(finalX, finalY, (short)(finalRight - finalX), (short)(finalBottom - finalY));
        clip.graphics.fillRect(finalX, finalY, (short)(finalRight - finalX), (short)(finalBottom - finalY));
    }

    /**
     * Pushes the new piece at the head of the chain, so the chain holds pieces newest first.
     */
    public static ChunkDecoder addDecoder(byte pieceType, Grid grid, LayerChain chain) {
        ChunkDecoder piece = createDecoder(pieceType, grid);
        piece.previous = null;
        ChunkDecoder tail = chain.head;
        if (tail != null) {
            piece.next = tail;
            tail.previous = piece;
        } else {
            piece.next = null;
        }
        chain.head = piece;
        return piece;
    }

    /**
     * setPaused(false) is applied with the paused flag saved and then restored, so the actor's
     * pause state passes through unpaused before it is applied again below after the counters and
     * input are reset.
     */
    private static void resetActor(ActorState actor) {
        setCellType((byte) 3, actor.previewCell);
        boolean wasActive = actor.paused;
        setPaused(false, actor);
        actor.paused = wasActive;
        actor.fallCounter = 0;
        actor.restarted = true;
        actor.input.pressed[3] = false;
        setPaused(actor.paused, actor);
        releaseIfPresent(actor);
    }

    // Reads across block files, opening the next block whenever the current one is used up.
    public static int readFullyBytes(byte[] buffer, int offset, int length, BufferedStreamReader reader) {
        // Keeps looping until length bytes have been handled, so it may open several consecutive
        // blocks.
        int remaining = length;
        do {
            int availableInBlock = reader.blockLength - reader.blockOffset;
            if (availableInBlock <= 0) {
                closeQuietly(reader);
                reader.blockIndex++;
                openStreamAt(reader.blockIndex, reader);
                availableInBlock = reader.blockLength;
            }
            int toRead = (remaining < availableInBlock) ? remaining : availableInBlock;
            try {
                int totalRead = 0;
                do {
                    // The destination index is offset plus bytes already copied in earlier blocks,
                    // (length - remaining), plus bytes copied in this block.
                    int n = reader.input.read(buffer, (offset + length) - remaining + totalRead, toRead - totalRead);
                    totalRead += n;
                    if (totalRead == toRead) break;
                } while (totalRead >= 0);

                // A short read raises an exception that the catch below swallows. The offsets
                // still advance by toRead and the method always returns length.
                if (totalRead != toRead) {
                    throw new IOException();
                }
            } catch (Exception ignored) {
            }

            reader.blockOffset += toRead;
            remaining -= toRead;
            if (remaining <= 0) break;
        } while (true);

        return length;
    }

    /**
     * Calls buildColor only when one of the three components differs, so setting the same colour
     * twice does no rebuild.
     */
    public static void setColorIfChanged(short[] color, ColorSprite sprite) {
        boolean sameColor = sprite.rgb[0] == color[0] && sprite.rgb[1] == color[1] && sprite.rgb[2] == color[2];
        if (!sameColor) {
            sprite.rgb[0] = color[0];
            sprite.rgb[1] = color[1];
            sprite.rgb[2] = color[2];
            buildColor(sprite);
        }
    }

    // Splits 69 pixels into bucketCount segments; the first segments take the leftover pixels.
    private static void buildWidths(int bucketCount, SplitPanel panel) {
        // offsets holds bucketCount + 1 cumulative boundaries starting at 0, and each entry adds
        // one segment width to the one before it. bucketCount must be nonzero.
        panel.segmentCount = bucketCount;
        int baseWidth = 69 / bucketCount;
        int extra = 69 - baseWidth * bucketCount;
        panel.offsets = new short[bucketCount + 1];
        panel.offsets[0] = 0;
        
        for (int i = 1; i < panel.offsets.length; i++) {
            panel.offsets[i] = panel.offsets[i - 1];
            panel.offsets[i] += baseWidth;
            panel.offsets[i] += (i < extra ? 1 : 0);
        }
        GameData.refreshLayout(panel);
    }

    /**
     * Attaches the first child cell as the container, moves the text box into it and sets the
     * text, then sizes the cell.
     */
    public static void setPieceState(PieceState piece, ShortText textIndex) {
        GridCell cell = (GridCell)GameData.childAt(0, (GridCell)piece);
        short origWidth = piece.width;
        short origHeight = piece.height;
        int finalHeight = origHeight;

        piece.container = cell;
        TextBox box = (TextBox)GameData.componentAt(0, piece);

        GameData.attachBox(cell, box);
        GameData.setBoxText(textIndex, box);

        // Cut the height down to whole text lines when the text does not fit.
        short scale = (short)GameData.fontHeight(box.font);
        // For example, with a height of 50 and a font 12 high, only 4 lines fit; if the text has 5
        // lines, the height becomes 48.
        if (box.lineCount > origHeight / scale) {
            finalHeight = scale * (origHeight / scale);
        }
        GameData.setSize(origWidth, (short)finalHeight, (Drawable)cell);
        updateValueCache(piece);
    }

    /**
     * Visibility is changed only where it differs from activate. A refresh is requested only when
     * the resource holds at least one item.
     */
    public static void setNamedFlags(boolean activate, Named named) {
        Resources res = (Resources)getObject(3, named.attributes);
        if (res.visible != activate) {
            setActive(activate, res);
        }
        if (named.icon.visible != activate) {
            setActive(activate, named.icon);
        }
        if (res.count > 0) {
            refreshView(0, false, false, true, res);
        }
    }

    /**
     * Fills the seven-slot bag with 0 to 6, then swaps each slot with a randomly chosen one. The
     * outer loop runs one pass, and start only offsets later passes.
     */
    public static void shuffleBag(ByteQueue queue) {
        int start = 0;
        for (int i = 0; i < 7; i++) {
            queue.bag[i] = (byte)(i % 7);
        }
        for (int pass = 0; pass < 1; pass++) {
            for (int i = 0; i < 7; i++) {
                int swapIndex = start + randomInRange(0, 6);
                byte temp = queue.bag[start + i];
                queue.bag[start + i] = queue.bag[swapIndex];
                queue.bag[swapIndex] = temp;
            }
            start += 7;
        }
    }

    /**
     * Marks the ghost piece with mode -1 and detaches each of its sprites before dropping the
     * reference, so none of its cells stay drawn.
     */
    public static void releaseIfPresent(ActorState actor) {
        if (actor.ghostPiece != null) {
            ChunkDecoder decoder = actor.ghostPiece;
            decoder.mode = -1;
            SceneNode node = firstNode(decoder.stream);
            while (node != null) {
                GameData.setParent((GridCell)null, (Drawable)node.sprite);
                node = node.parent;
            }
            actor.ghostPiece = null;
        }
    }

    /**
     * Writes the record back only when it is dirty. The first four bytes are left out of the
     * checksum, and position is reset to 0 before storeChecksum is called. data and store are
     * cleared in every case.
     */
    private static void finishStreamRead(RecordBuffer record) {
        if (record.dirty != 0) {
            int crcLength = record.length - 4;
            int crc = (int)crc32(record.data, 4, crcLength);
            record.position = 0;
            GameData.storeChecksum(crc, record);
            GameData.saveRecord(record.store, record.data, record.length, true);
        }
        record.data = null;
        record.store = null;
    }

    /**
     * Draws the left and right frames at their own widths and stretches the middle frame over the
     * rest. With item width 100, left width 10 and right width 12, the middle frame starts at x +
     * 10 and is 78 wide, and the right frame starts at x + 88.
     */
    public static void drawTripleRow(RenderTarget ctx, int leftId, int middleId, int rightId, Item item) {
        Frame frame = item.frames;
        short leftWidth = GameData.frameWidth(leftId, frame);
        short rightWidth = GameData.frameWidth(rightId, frame);
        int startX = leftWidth + rightWidth;
        short centerX = (short)(leftWidth + item.x);
        short middleWidth = (short)(item.width - startX);
        short rightX = (short)(centerX + middleWidth);

        drawGlyphsAt(leftId, ctx, item.x, item.y, (short)0, (short)0, false, false, frame);
        drawGlyphsAt(middleId, ctx, centerX, item.y, middleWidth, item.height, true, false, frame);
        drawGlyphsAt(rightId, ctx, rightX, item.y, (short)0, (short)0, false, false, frame);
    }

    // CRC-32 (polynomial 0xEDB88320) over data[offset, offset + length).
    public static long crc32(byte[] data, int offset, int length) {
        // The lookup table is rebuilt on every call. Working in long keeps the right shifts from
        // pulling sign bits into the low 32 bits.
        long[] table = new long[256];
        
        for (int i = 0; i < 256; i++) {
            long value = i;
            for (int j = 0; j < 8; j++) {
                if ((value & 1) != 0) {
                    value = 0xEDB88320L ^ (value >> 1);
                } else {
                    value >>= 1;
                }
            }
            table[i] = value;
        }
        
        // Uses the standard all-ones start value and a final inversion, so an empty range returns
        // 0.
        long state = 0xFFFFFFFFL;
        for (int i = offset; i < offset + length; i++) {
            int index = (int)((state ^ data[i]) & 0xFF);
            state = table[index] ^ (state >> 8);
        }
        
        return state ^ 0xFFFFFFFFL;
    }

    /**
     * Picks a two-letter code from the low 12 bits of locale, with any unlisted value falling back
     * to English. It returns the index of the first language entry whose first two characters
     * match, or -1 when none does.
     */
    public static int detectLanguage(short locale) {
        ShortText langBase = null;
        
        switch (locale & 0xFFF) {
            case 7:
                langBase = makeText("cs");
                break;
            case 28:
                langBase = makeText("pl");
                break;
            case 31:
                langBase = makeText("ru");
                break;
            case 38:
                langBase = makeText("tr");
                break;
            default:
                langBase = makeText("en");
                break;
        }
        
        ShortText searchCopy = new ShortText(langBase);
        for (int i = 0; i < GameData.languages.length; i++) {
            ShortText searchTerm = makeText(GameData.languages[i]);
            searchTerm = GameData.subText(0, 2, searchTerm);
            if (GameData.textEquals(searchTerm, searchCopy)) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Sets the piece mode to pieceType, which also selects the style cell, then reparents and
     * refreshes each cell, so pieceType must be a valid index into gridCells.
     */
    public static void placeBlock(ChunkDecoder cellTable, byte pieceType, GridCell[] gridCells) {
        cellTable.mode = pieceType;
        SceneNode node = firstNode(cellTable.stream);
        while (node != null) {
            GameData.setParent(gridCells[pieceType], (Drawable)node.sprite);
            GameData.refreshNode(node);
            node = node.parent;
        }
    }

    /**
     * Sets exiting and stops music, then closes channel 0's player while holding the same
     * sound-manager lock used by createAndRealize. If requested, it opens the exit URL, ignoring
     * any failure, and then tells the platform the MIDlet is destroyed.
     */
    public static void quitGame(tetrisrevolution gameInstance) {
        gameInstance.exiting = true;
        GameData.music.stop();
        Sequencer sequencer = getSoundManager();
        
        synchronized (getSoundManager()) {
            for (int i = 0; i < 1; i++) {
                GameData.closeSound(sequencer.channels[i].player);
            }
        }
        
        System.gc();
        boolean redirectable = gameInstance.openUrlOnExit;
        if (redirectable) {
            try {
                ((MIDlet)gameInstance).platformRequest(gameInstance.exitUrl);
            } catch (Exception ignored) {
            }
        }
        ((MIDlet)gameInstance).notifyDestroyed();
    }

    // Entries are stored either as whole shorts or as two bytes packed into each short.
    public static void decodeTable(int pieceType, int[] output, int offset, short[] tableData) {
        // Header layout: [0] step, [1] rowCount and [2] columnCount. Entry data begins at word 7 +
        // step, and each entry covers columnCount * rowCount units.
        int step = tableData[0];
        int columnCount = tableData[2];
        int rowCount = tableData[1];
        
        int dataStart = 7 + step;
        int currentIndex = GameData.entryIndex(pieceType, tableData) * columnCount * rowCount;
        
        if (columnCount > 1) {
            currentIndex = (currentIndex >> 1) + dataStart;
        }
        
        for (int i = 0; i < rowCount; i++) {
            short value;
            if (columnCount == 2) {
                value = tableData[currentIndex];
            } else {
                // Even byte indexes take the high byte of a word and odd ones the low byte, and
                // the cast sign-extends. With columnCount 1, rowCount 3 and entry 2, indexes 6, 7
                // and 8 read the high and low bytes of data word 3 and then the high byte of word
                // 4.
                int shift = (~currentIndex & 1) << 3;
                int wordIndex = dataStart + (currentIndex >> 1);
                value = (byte)(tableData[wordIndex] >> shift);
            }
            
            currentIndex++;
            output[i + offset] = value;
        }
    }

    /**
     * Overlay and shadow are moved under the container before being detached and disposed. The
     * canvas is removed from its parent before the container is released, and each reference is
     * set to null once handled.
     */
    public static void releaseCanvas(DrawContext canvas) {
        if (canvas.overlay != null) {
            GameData.setParent(canvas.container, (Drawable)canvas.overlay);
            GameData.detach(canvas.overlay);
            GameData.dispose(canvas.overlay);
            canvas.overlay = null;
        }
        if (canvas.shadow != null) {
            GameData.setParent(canvas.container, (Drawable)canvas.shadow);
            GameData.detach(canvas.shadow);
            GameData.dispose(canvas.shadow);
            canvas.shadow = null;
        }
        GameData.setParent((GridCell)null, (Drawable)canvas);
        if (canvas.container != null) {
            canvas.owner = null;
            GameData.setParent((GridCell)null, (Drawable)canvas.container);
            canvas.container = null;
        }
        if (canvas.buffer != null) {
            GameData.detach(canvas.buffer);
            canvas.buffer = null;
        }
    }

    /**
     * Drops every reference the actor holds. Input arrays are cleared before input itself so that
     * other holders of the input object also lose them.
     */
    public static void clearActor(ActorState actor) {
        actor.playfield = null;
        actor.hud = null;
        actor.scorePanel = null;
        actor.levelPanel = null;
        
        if (actor.input != null) {
            actor.input.keyMap = null;
            actor.input.repeatTimers = null;
            actor.input.pressed = null;
            actor.input = null;
        }
        
        if (actor.linesPanel != null) {
            actor.linesPanel = null;
        }

        actor.nextPanel = null;
        actor.holdPanel = null;
        actor.pausePanel = null;
        actor.rootView = null;
        actor.effects = null;
        actor.particles = null;
        actor.messages = null;
        actor.font = null;
        actor.background = null;
        actor.tiles = null;
        actor.sounds = null;
        actor.previewCell = null;
    }

    /**
     * Updates the label only when the level changes. The warning is shown while the level is below
     * the display's threshold.
     */
    public static void updateLevelCheck(LevelDisplay display) {
        int currentLevel = display.source.stats.level;
        if (currentLevel != display.shownLevel) {
            display.shownLevel = currentLevel;
            GameData.setBoxText(new ShortText(currentLevel), display.label);
            setActive(currentLevel < display.threshold, display.warning);
        }
    }

    public static short[] copyOfFour(short[] input) {
        short[] result = new short[4];
        result[0] = input[0];
        result[1] = input[1];
        result[2] = input[2];
        result[3] = input[3];
        return result;
    }

    /**
     * With a nonzero offsetMode, bounds[4..7] are added to bounds[0..3] element by element;
     * otherwise the first four values are used as they are.
     */
    public static short[] combinePair(Blend pieceCoord) {
        int[] cell = pieceCoord.bounds;
        
        if (pieceCoord.offsetMode != 0) {
            return GameData.rect((short)(cell[0] + cell[4]), (short)(cell[1] + cell[5]), (short)(cell[2] + cell[6]), (short)(cell[3] + cell[7]));
        } else {
            return GameData.rect((short)cell[0], (short)cell[1], (short)cell[2], (short)cell[3]);
        }
    }

    /**
     * Creates and realizes the player under the sound-manager lock. Any failure closes a partly
     * created player and leaves player null, so the result reports whether a usable player exists.
     */
    public static boolean createAndRealize(Resource resource) {
        try {
            synchronized (getSoundManager()) {
                resource.player = Manager.createPlayer(new ByteArrayInputStream(resource.data.bytes), resource.contentType);
                resource.player.realize();
            }
        } catch (Throwable error) {
            if (resource.player != null) {
                resource.player.close();
            }
            resource.player = null;
        }
        
        return resource.player != null;
    }

    public static void setFrame(int frameIndex, AnimationState state) {
        Frame frameInfo = state.frames;
        if (frameInfo != null) {
            // Each frame uses eight entries of the frame data, so 40 entries make 5 frames, and a
            // frameIndex of 7 wraps to frame 2.
            int frameCount = frameInfo.data.length >> 3;
            int index = frameIndex % frameCount;
            state.frameIndex = index;
            short frameX = GameData.frameWidth(index, frameInfo);
            short frameY = frameHeight(index, frameInfo);
            
            // Fixed dimensions override the frame's own size, so only the free axis follows the
            // frame.
            if (state.fixedWidth) {
                frameX = state.width;
            }
            if (state.fixedHeight) {
                frameY = state.height;
            }
            
            GameData.setSize(frameX, frameY, state);
        }
    }

    /**
     * Uses the fast interval while fast fall is on. Outside mode 3 the rate never drops below 30,
     * so an interval of 20 becomes 30.
     */
    public static int effectiveRate(ActorState actor) {
        int rate = actor.fastFall ? actor.fastInterval : actor.fallInterval;
        if (actor.mode != 3 && rate < 30) {
            rate = 30;
        }
        return rate;
    }

    /**
     * Reads two values in order from the parameters, first the cell and then its index, so the
     * order of the getObject calls matters.
     */
    private static Pair makePairItem(Parameters params, Settings extra) {
        Cell cell = (Cell)getObject(-1, params);
        int index = (Integer)getObject(-1, params);
        
        Pair item = new Pair();
        item.cell = cell;
        item.value = index;
        return item;
    }

    /**
     * An actor in mode 7 gets style 2 after a restart and 7 otherwise, and any other mode gets 4.
     * The style is applied in slot 19 and the needsStyle flag is cleared.
     */
    private static void updateDecoderMode(ChunkDecoder decoder) {
        ActorState actor = decoder.owner.state;
        int newMode = 4;
        
        if (actor.mode != 7) {
            newMode = 4;
        } else {
            newMode = actor.restarted ? 2 : 7;
        }
        
        GameData.applyStyle(newMode, 19, decoder);
        decoder.needsStyle = false;
    }

    /**
     * A pending timer has its time adjusted once, and only when the current game's timing kind is
     * 1. elapsed and the slot are reset on every call.
     */
    public static void updateTimer(TimerState timer) {
        if (timer.pending) {
            Extra extra = ((Game)GameData.engine.current).config.timing;
            
            if (extra.kind == 1) {
                timer.time = GameData.adjustTime(timer.time, extra);
            }
            timer.pending = false;
        }
        
        timer.elapsed = 0;
        GameData.resetSlot((Slot)timer.slot);
    }

    /**
     * The current game is prepared for the switch before the pair is stored and the transition
     * target is shown.
     */
    public static void swapItems(Panel first, Panel second, Transition transition) {
        ((Game)GameData.engine.current).prepareSwitch();
        transition.first = first;
        transition.second = second;
        transition.pending = null;
        GameData.engine.current.screens.show(transition.target);
    }

    /**
     * Prints only in debug mode, reusing one shared buffer. Levels 1 to 4 get a one-letter prefix,
     * and other levels print the message with no prefix.
     */
    public static void log(String message, int level) {
        if (!GameData.debug) {
            return;
        }

        if (GameData.logBuffer == null) {
            GameData.logBuffer = new StringBuffer();
        }

        GameData.logBuffer.setLength(0);
        switch (level) {
            case 1:
                GameData.logBuffer.append("I:");
                break;
            case 2:
                GameData.logBuffer.append("S:");
                break;
            case 3:
                GameData.logBuffer.append("W:");
                break;
            case 4:
                GameData.logBuffer.append("E:");
                break;
        }

        GameData.logBuffer.append(message);
        System.out.println(GameData.logBuffer.toString());
    }

    /**
     * Cell types 5 and 6 are set only when slot 5 of the parts is present.
     */
    private static void releaseLayer(SplitPanel layer) {
        GameData.resetSlot((Slot)layer);
        
        if (layer.content != null) {
            GameData.setParent((GridCell)null, (Drawable)layer.content);
        }
        
        if (layer.parts.slots[5] != null) {
            setCellType((byte)5, layer.parts);
            setCellType((byte)6, layer.parts);
        }
    }

    /**
     * Has no effect without a current piece. Entering fast fall divides fallCounter by 14, so 28
     * becomes 2. Leaving it multiplies by 14 and caps the result at fallInterval, so progress
     * toward the next drop carries over between the two speeds.
     */
    private static void setPlaying(boolean playing, ActorState actor) {
        if (actor.currentPiece == null) {
            return;
        }
        
        boolean currentState = actor.fastFall;
        
        if (playing && !currentState) {
            actor.fallCounter /= 14;
        } else if (!playing && currentState) {
            actor.fallCounter *= 14;
            if (actor.fallCounter > actor.fallInterval) {
                actor.fallCounter = actor.fallInterval;
            }
        }
        
        actor.fastFall = playing;
    }
}

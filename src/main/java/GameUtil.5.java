/*
 * Static helpers for a falling-block game. They set up the game state and piece templates, take
 * the next piece from the queue and react to the current mode, and test rotations with kick
 * offsets. They also lay out sprites for the board, piece views and scroll areas. Other helpers
 * read packed resource data (variable-length shorts, byte triples, offset tables, character maps),
 * search sorted segment tables with a cached last hit, and pack input events into a bounded queue.
 * Most methods change the objects passed in rather than return results. GameState carries the
 * shared state: initActor must build its queue, templates and grid before the per-piece helpers
 * such as applyPalette or updateMode run.
 */
import java.io.IOException;
import java.io.InputStream;

public final class GameUtil
{

    /**
     * Picks the template for the current piece's type and repaints every block part of it with one
     * palette. The palette is chosen from the colour of the current piece's first block; index 19
     * + colour means colour 2 loads entry 21. The edits sit between prepareTemplate and
     * finishTemplate, in that order.
     */
    public static void applyPalette(GameState state)
    {
        byte pieceType = GameData.getPieceType(state.currentPiece);
        state.templatePiece = state.pieceTemplates[pieceType];
        GameData.prepareTemplate(state);
        byte color = GameData.getBlockColor(firstBlock(state.currentPiece.blocks));
        for(Block block = firstBlock(state.templatePiece.blocks); block != null; block = block.next)
        {
            BlockPart parts[] = block.parts;
            short palette[] = (short[])loadData(19 + color, getResourcePack(851994));
            // Every block is expected to have at least four parts, and all four get the same
            // palette.
            for(int i = 0; i < 4; i++)
                setPartPalette(palette, parts[i]);

        }

        GameData.finishTemplate(state);
    }

    /**
     * Builds the per-game objects in a fixed order: the level setting, a piece queue primed with
     * 5, the setting value, the field grid, its renderer, the stack monitor and then seven piece
     * templates.
     */
    private static void initActor(GameState state)
    {
        // Under special rules the level setting is five times the start level, so start level 3
        // gives 15. Otherwise it comes from levelTable[1].
        if(state.specialRules)
            state.levelSetting = 5 * state.startLevel;
        else
            state.levelSetting = state.levelTable[1];
        state.pieceQueue = new PieceQueue(state);
        state.pieceQueue.prepare(5);
        state.settingValue = computeSetting(state.settingSource);
        // The grid must exist before the renderer on the next line, which is handed the grid.
        state.fieldGrid = new FieldGrid(GameData.createFieldData(state), state.startLevel);
        state.fieldRenderer = new FieldRenderer(state, state.fieldGrid);
        state.stackMonitor = new StackMonitor(state.pieceData);
        // One template per piece type 0–6, indexed the same way applyPalette indexes them through
        // getPieceType; every template block starts in state 7.
        state.pieceTemplates = new Piece[7];
        for(int i = 0; i < 7; i++)
        {
            state.pieceTemplates[i] = createTemplate((byte)i, state.pieceData);
            for(Block block = firstBlock(state.pieceTemplates[i].blocks); block != null; block = block.next)
                setState((byte)7, block);

        }

    }

    // table[0]: entry count, table[5]: fallback value, table[6]: last index found, entries from table[7]
    public static int findSegment(int value, short table[])
    {
        // Fast path: when a previous hit is cached, the cached segment is tested first, then the
        // one after it, wrapping to 0. Segment i matches when its start is <= value and the next
        // start is > value, or when i is the last segment. A match on the cached segment returns
        // without rewriting table[6].
        if(table[6] != -1)
        {
            short cached = table[6];
            short following;
            if(cached < table[0] - 1)
                following = (short)(cached + 1);
            else
                following = 0;
            short candidate = following;
            if(table[7 + cached] <= value && (following == 0 || table[7 + following] > value))
                return cached;
            short afterCandidate;
            if(candidate < table[0] - 1)
                afterCandidate = (short)(candidate + 1);
            else
                afterCandidate = 0;
            if(table[7 + candidate] <= value && (afterCandidate == 0 || table[7 + afterCandidate] > value))
            {
                table[6] = candidate;
                return candidate;
            }
        }
        // Binary search over the entries, which must be sorted ascending, for the last start not
        // greater than value. Entries {0,10,20,30} with value 25: mid 2 (20 < 25) moves low to 2
        // and mid to 3. Entry 30 > 25 sets high to 2, so the loop ends with low 2, which is
        // returned and cached.
        int mid = table[0] >> 1;
        int high = table[0] - 1;
        int low = 0;
        while(high != low)
        {
            short entry = table[7 + mid];
            if(entry < value)
            {
                low = mid;
                int step = high - mid >> 1;
                // Forcing the step to at least 1 keeps mid moving when only one entry remains
                // above it, so the loop cannot stall.
                if(step <= 0)
                    step = 1;
                mid += step;
                continue;
            }
            // An exact match returns at once and becomes the cached index.
            if(entry <= value)
            {
                table[6] = (short)mid;
                return mid;
            }
            high = mid - 1;
            mid = high - (high - low >> 1);
        }
        // The value lies below the first start, so the cache is cleared. A non-zero table[5] is
        // retried as the lookup value. The check that table[5] differs from value stops a second
        // retry, so the recursion is at most one level deep. A fallback of 0 cannot be used,
        // because 0 means no fallback.
        if(low == 0 && table[7] > value)
        {
            table[6] = -1;
            if(table[5] != 0 && table[5] != value)
                return findSegment(table[5], table);
            return -1;
        }
        table[6] = (short)low;
        return low;
    }

    /**
     * For the first four queued pieces, each piece is marked with 1 and given display mode 4. Its
     * block sprites move into the matching child of sprites[4], and its blocks are released.
     * Finally the sprites are laid out on the preview grid by layoutSprites. If the queue is empty
     * or there are no sprites, nothing changes. Otherwise queue slots 1–3 are expected to be
     * filled as well.
     */
    public static void layoutBoard(BoardScreen screen)
    {
        Piece firstPiece = GameData.getQueuedPiece(0, screen.game.pieceQueue);
        SpriteGroup sprites[] = screen.sprites;
        if(firstPiece == null || sprites == null)
            return;
        for(int i = 0; i < 4; i++)
        {
            Piece piece = GameData.getQueuedPiece(i, screen.game.pieceQueue);
            GameData.markPiece((byte)1, piece);
            SpriteGroup group = (SpriteGroup)GameData.getChild(i, sprites[4]);
            piece.displayMode = 4;
            for(Block block = firstBlock(piece.blocks); block != null; block = block.next)
            {
                GameData.attachSprite(group, (Sprite)block.sprite);
                GameData.releaseBlock(block);
            }

            layoutSprites(piece, sprites);
        }

    }

    public static void setupView(PieceSprite pieceSprite, PieceView view)
    {
        SpriteGroup group = view.container.innerGroup;
        view.piece = pieceSprite;
        // The inner group's height becomes the bottom edge of the piece frame (frame height plus
        // its posY). For example, height 40 at posY 8 gives 48.
        GameData.setSize(group.width, (short)(pieceSprite.frame.height + pieceSprite.frame.posY), (Sprite)group);
        GameData.setPosition(group.posX, pieceSprite.posY, (Sprite)group);
        // This reads group.height after the resize above, so the two setSize/setPosition calls
        // must come first.
        applySize(makeSize(group.width, group.height), view);
        GameData.attachSprite(group, (Sprite)view);
        Sprite firstChild = (SpriteGroup)GameData.getChild(0, group);
        // Both first children are stretched to the new group height after the view is attached,
        // before the layout is recomputed and the view refreshed.
        GameData.setSize(firstChild.width, group.height, firstChild);
        Sprite containerChild = (SpriteGroup)GameData.getChild(0, view.container);
        GameData.setSize(containerChild.width, group.height, containerChild);
        updateViewLayout(view);
        refreshView(view);
    }

    public static void updateSliding(ScrollArea area)
    {
        short contentWidth = area.content.width;
        short contentHeight = area.content.height;
        // Orientations 0 and 2 compare widths plus horizontal margins; all others compare height
        // minus the scroll offset. showScroll is set when the content overflows or the area is
        // pinned. showStatic is set only when the area is pinned and the content fits. Content 120
        // wide in a 100-wide area with equal margins gives showScroll true and showStatic false.
        if(area.orientation == 0 || area.orientation == 2)
        {
            area.showStatic = area.pinned && contentWidth + GameData.getMarginX(area.content) <= area.width + GameData.getMarginX((Sprite)area);
            area.showScroll = contentWidth + GameData.getMarginX(area.content) > area.width + GameData.getMarginX((Sprite)area) || area.pinned;
        } else
        {
            area.showStatic = area.pinned && contentHeight - area.contentOffset <= area.height - getMarginY(area);
            area.showScroll = contentHeight - area.contentOffset > area.height - getMarginY(area) || area.pinned;
        }
    }

    public static void loadCharMap(byte encoding)
    {
        // Encodings below 2 are logged at level 4, because they are not expected in the charmap
        // resource; the load still goes ahead.
        if(GameData.debugEnabled)
        {
            if(encoding < 2)
                log((new StringBuffer()).append(GameData.logPrefix).append("loadCharMap.encoding: ").append(encoding).append(" should not be searched in the charmap binary!").toString(), 4);
            else
                log((new StringBuffer()).append(GameData.logPrefix).append("loadCharMap.loading charmap for encoding: ").append(encoding).toString(), 1);
        }
        // Tables are stored only for encodings whose bit is set in encodingMask, in bit order. The
        // index counts set bits 1 to encoding-1. With bits 1 and 3 set, encoding 4 gives index 2,
        // so 512 bytes are skipped.
        int tableIndex = 0;
        for(int j = 1; j < encoding; j++)
            if((GameData.encodingMask & 1 << j) != 0)
                tableIndex++;

        // The map is allocated once and refilled in place on later calls. An IOException is only
        // logged, so the map keeps whatever entries were read before the failure.
        if(GameData.charMap == null)
            GameData.charMap = new short[128];
        try
        {
            InputStream inputstream = System.out.getClass().getResourceAsStream("/charmap");
            // each encoding's table holds 128 two-byte entries
            skipBytes(inputstream, tableIndex << 8);
            for(int k = 0; k < 128; k++)
            {
                GameData.byteBuffer[0] = (byte)inputstream.read();
                GameData.byteBuffer[1] = (byte)inputstream.read();
                GameData.charMap[k] = readShort(GameData.byteBuffer, 0);
            }

            inputstream.close();
        }
        catch(IOException e)
        {
            if(GameData.debugEnabled)
                log((new StringBuffer()).append(GameData.logPrefix).append("loadCharMap.IOException, e.msg: ").append(e.getMessage()).toString(), 4);
        }
    }

    public static void initTableHolder(TableHolder holder)
    {
        // Runs only once per holder; later calls find the stream already set and do nothing.
        if(holder.stream == null)
        {
            holder.stream = new DataStream(holder.data);
            ResourceReader reader = new ResourceReader();
            reader.stream = holder.stream;
            // Two leading ints of the header are read and discarded before the variable-length
            // entry count.
            GameData.readInt(reader.stream);
            GameData.readInt(reader.stream);
            short count = readShortValue(reader);
            // One more slot than the count is allocated; the loop fills only the first count
            // slots, so the last one stays 0.
            holder.offsets = new int[count + 1];
            for(int i = 0; i < count; i++)
            {
                int offset = GameData.readInt(reader.stream);
                holder.offsets[i] = offset;
            }

        }
    }

    /**
     * Takes the next piece from the queue, marks it 0, shows it with mode 2 among the board
     * sprites and resets it, then runs a step for the current mode. The new current piece is
     * returned.
     */
    public static Piece updateMode(GameState state)
    {
        state.currentPiece = state.pieceQueue.take();
        GameData.markPiece((byte)0, state.currentPiece);
        showPiece(state.currentPiece, (byte)2, state.boardScreen.sprites);
        resetPiece(state.currentPiece);
        switch(state.mode)
        {
        case 5:
            GameData.startSpecialMode(state);
            break;

        case 1:
            byte color = GameData.getBlockColor(firstBlock(state.currentPiece.blocks));
            // Colour 3 never replaces the stored piece colour, so the previous colour is kept.
            // lastColor and both redraw flags are still set.
            if(color != 3)
                state.pieceColor = color;
            state.lastColor = state.pieceColor;
            state.colorChanged = true;
            state.redrawNeeded = true;
            break;

        case 11:
            // In mode 11 the piece now at the head of the queue, not the one just taken, gets
            // piece state 0.
            GameData.applyPieceState(GameData.getQueuedPiece(0, state.pieceQueue), (byte)0, state);
            break;
        }
        return state.currentPiece;
    }

    public static TextString buildTitle(GameState state)
    {
        TextString title;
        // The text key depends on the mode: 1→67, 3→87, 0→71, 2→47, 5→83, 10→59, 8→55, 6→51,
        // 11→79, 9→43, 7→75, and any other mode→63. Special rules override all of these.
        if(state.specialRules)
            title = makeText(19, 884763);
        else
            title = makeText(state.mode != 7 ? (state.mode != 9 ? (state.mode != 11 ? (state.mode != 6 ? (state.mode != 8 ? (state.mode != 10 ? (state.mode != 5 ? (state.mode != 2 ? (state.mode != 0 ? (state.mode != 3 ? (state.mode != 1 ? 63 : 67) : 87) : 71) : 47) : 83) : 59) : 55) : 51) : 79) : 43) : 75, -2145615825);
        return title;
    }

    private static void layoutCells(Piece piece, int value, int shift, Board board)
    {
        boolean shifted = shift != 0;
        for(Block block = firstBlock(piece.blocks); block != null;)
        {
            // The next link is saved before the block is moved, so the walk does not rely on
            // block.next afterwards.
            Block next = block.next;
            int row = block.rowIndex;
            if(shifted)
            {
                // With a shift, a block in row r below 40 moves from row r - shift into row r, so
                // r must be at least shift. A block at row 40 or beyond clears its cell in row 39
                // when checkCell allows it, and is set to state 9.
                if(row < 40)
                    moveBlock(board.rows[row - shift], block, value, shift, board.rows[row]);
                else
                {
                    if(GameData.checkCell(block.cellKey, 0, -1, piece))
                        GameData.updateRow(block.cellData, (byte)-1, board.rows[39]);
                    GameData.setBlockState((byte)9, false, block);
                }
            } else
            {
                moveBlock(board.rows[row], block, value, shift, board.rows[row]);
            }
            block = next;
        }

    }

    /**
     * Walks every piece in the list. An active piece whose first block is not in state 12 gets a
     * new piece state from its colour: colour 0 gives target 1 and state 2, colour 1 gives target
     * 0 and state 1, and any other colour gives target 3 and state 4.
     */
    private static void processChain(PieceList list, GameState state)
    {
        for(Piece piece = GameData.firstPiece(list); piece != null;)
        {
            // The next piece is saved first, so a change made by applyPieceState does not affect
            // the walk.
            Piece next = piece.nextPiece;
            if(firstBlock(piece.blocks) != null && piece.active && firstBlock(piece.blocks).state != 12)
            {
                int target;
                switch(GameData.getBlockColor(firstBlock(piece.blocks)))
                {
                case 0:
                    target = 1;
                    break;

                case 1:
                    target = 0;
                    break;

                default:
                    target = 3;
                    break;
                }
                GameData.applyPieceState(piece, (byte)(target + 1), state);
            }
            piece = next;
        }

    }

    public static boolean createScreen(byte modeType, GameScreen screen)
    {
        // The running mode is closed and kept as previousMode before a new one replaces it.
        if(screen.mode != null)
        {
            closeMode(screen.mode);
            screen.previousMode = screen.mode;
        }
        int selection = screen.config.selection;
        PanelLayout primary = screen.primaryLayout;
        PanelLayout secondary = screen.secondaryLayout;
        GameData.setEnabled(true, ((MainController)GameData.app.controller).menuState.activeView);
        ScreenMode mode = null;
        // Only types 0–2 build a mode. Any other type leaves mode null, so the start() call below
        // fails. The method returns true whenever it gets past that call.
        switch(modeType)
        {
        case 0:
            mode = new BasicScreenMode(screen, primary, secondary);
            break;

        case 1:
            mode = new IndexedScreenMode(screen, selection, primary, secondary);
            break;

        case 2:
            mode = new FlaggedScreenMode((byte)0, screen, selection, primary, secondary);
            break;
        }
        screen.mode = mode;
        screen.mode.start();
        GameData.app.controller.input.setKeys(screen.keys);
        return true;
    }

    public static void queueEvent(short type, short arg1, short arg2, short arg3, tetrisrevolution app)
    {
        // While the app is stopping or suspended, every event is dropped except type 6.
        if(!app.stopping && !app.suspended || type == 6)
        {
            switch(type)
            {
            case 5:
                // Type 5 marks the app as stopping and empties the queue under its lock, so the
                // stop event itself is queued first in line.
                app.stopping = true;
                synchronized(app.eventQueue)
                {
                    app.eventCount = 0;
                }
                break;

            case 6:
                getLock();
                break;
            }
            boolean accepted = true;
            synchronized(app.eventQueue)
            {
                // Capacity depends on the type. Type 1 is accepted only while fewer than 5 events
                // are queued, types 5 and 6 up to 8, and others up to 6. This keeps room for stop
                // events, and the queue array must hold at least 8 entries. Type 1 with arguments
                // 2, 3 and 4 packs to 0x0001000200030004.
                switch(type)
                {
                case 1:
                    if(app.eventCount >= 5)
                        accepted = false;
                    break;

                case 5:
                case 6:
                    if(app.eventCount >= 8)
                        accepted = false;
                    break;

                default:
                    if(app.eventCount >= 6)
                        accepted = false;
                    break;
                }
                // type in the top 16 bits, then the three arguments
                if(accepted)
                    app.eventQueue[app.eventCount++] = (long)type << 48 | (long)arg1 << 32 & 0xffff00000000L | (long)arg2 << 16 & 0xffff0000L | arg3 & 0xffffL;
            }
        }
    }

    public static void setScreen(MediaEntry entry, MediaChannel channel)
    {
        // The whole switch runs under the shared lock, so channel fields are never seen
        // half-updated.
        synchronized(getLock())
        {
            if(channel.clip != null)
            {
                // A clip that is busy, or active while the controller is not paused, is stopped
                // before anything else.
                if(isBusy(channel) || isActive(channel) && !GameData.app.controller.paused)
                {
                    GameData.stopChannel(channel);
                }
                // Asking again for the same entry while its player is still loaded returns here,
                // without reloading or restarting.
                if(channel.entry == entry && channel.clip.player != null)
                {
                    return;
                }
                // The previous clip's player is released unless the clip reports state 300.
                if(getClipState(channel.clip) != 300 && channel.clip.player != null)
                {
                    GameData.releaseClip(channel.clip);
                }
            }
            channel.entry = entry;
            channel.position = 0;
            // For a new entry, the position starts at 0, the clip is loaded only if it has no
            // player yet, and then it starts with the channel's start mode. A null entry just
            // clears the clip.
            if(channel.entry != null)
            {
                MediaClip clip = entry.clip;
                channel.clip = clip;
                if(clip.player == null)
                {
                    loadClip(clip);
                }
                GameData.startChannel(channel.startMode, channel);
            } else
            {
                channel.clip = null;
            }
        }
    }

    public static void checkMoreGames(int itemId, MenuConfig config)
    {
        // Item 0 is ignored. Otherwise the list is built only when the MG_PRODUCTS text is
        // non-empty and differs from the NULL key text.
        if(itemId != 0)
        {
            TextString products = new TextString(getText(resolveKey("MG_PRODUCTS")));
            if(GameData.textLength(products.chars) > 0 && !GameData.textEquals(resolveKey("NULL"), products))
            {
                showHeader(lookupResource(resolveKey("hdr")));
                GameData.selectLayer(0);
                GameData.beginSection(12);
                MoreGamesList list = new MoreGamesList();
                GameData.fillList(lookupResource(resolveKey("moregames")), list);
                GameData.layoutList(list);
                boolean hasEntries = list.entries.length > 0;
                GameData.endSection(12);
                // The id is stored in the config only when the built list has entries; otherwise
                // the config is left as it was.
                if(hasEntries)
                {
                    config.moreGamesId = itemId;
                }
            }
        }
    }

    public static void dismissPiece(PieceSprite sprite)
    {
        // Only sprites with type id -17 are changed; others are left as they are.
        if(sprite.typeId == -17)
        {
            SpriteGroup frame = sprite.frame;
            applyGroupSize(makeSize(sprite.width, sprite.height), frame);
            // Both indices are taken before anything is detached, so they point at the original
            // last two children.
            Sprite secondLast = GameData.getChild(getChildCount((SpriteGroup)sprite) - 2, (SpriteGroup)sprite);
            Sprite last = GameData.getChild(getChildCount((SpriteGroup)sprite) - 1, (SpriteGroup)sprite);
            GameData.attachSprite(null, secondLast);
            GameData.attachSprite(null, last);
            // Each of the first itemCount children loses one pixel of height and its own last
            // child.
            for(int i = 0; i < sprite.itemCount; i++)
            {
                Sprite item = GameData.getChild(i, sprite);
                GameData.setSize(item.width, (short)(item.height - 1), item);
                GameData.attachSprite(null, GameData.getChild(getChildCount((SpriteGroup)item) - 1, (SpriteGroup)item));
            }

        }
    }

    /**
     * Kind 8 always succeeds and keeps its rotation. Otherwise up to five kick tests are tried in
     * order. Each offset is the kick at test j for the current rotation minus the kick for the
     * target rotation: current (0,0) and target (-1,0) give offset (1,0), one step right. The
     * first test that passes canMove updates the rotation, moves the piece and records j. If none
     * pass, the piece is unchanged and false is returned.
     */
    private static boolean tryPlace(int rotation, Piece piece)
    {
        boolean placed;
        if(piece.kind == 8)
        {
            placed = true;
        } else
        {
            placed = false;
            for(int j = 0; j < 5; j++)
            {
                int fromX = getKickX(j, piece.rotation, piece);
                int fromY = GameData.getKickY(j, piece.rotation, piece);
                int offsetX = fromX - getKickX(j, rotation, piece);
                int offsetY = fromY - GameData.getKickY(j, rotation, piece);
                if(!GameData.canMove(offsetX, offsetY, rotation, piece))
                    continue;
                piece.rotation = rotation;
                GameData.moveTo(piece.x + offsetX, piece.y + offsetY, piece);
                piece.kickIndex = j;
                placed = true;
                break;
            }

        }
        return placed;
    }

    private static void updateTimers(GameState state)
    {
        GameData.tick(state);
        // An ended game also counts as over, and an over game goes to phase 7, skipping the stack
        // check.
        if(state.ended)
            state.over = true;
        if(state.over)
        {
            state.phase = 7;
        } else
        {
            StackMonitor monitor = state.stackMonitor;
            short filled = 0;
            boolean full = false;
            // The filled masks of rows 20–27 are ORed together. The warning is raised once every
            // one of the ten columns is occupied somewhere in those rows, and cleared otherwise.
            for(int i = 20; i < 28; i++)
            {
                filled |= monitor.board.rows[i].filledMask;
                // 1023: all ten column bits set
                if(filled == 1023)
                {
                    full = true;
                    break;
                }
            }

            if(full)
            {
                if(!monitor.warning)
                    monitor.warning = true;
            } else
            if(monitor.warning)
                monitor.warning = false;
        }
        // The board screen is refreshed on every call, whether or not the game is over.
        updateBoardScreen(state.boardScreen);
    }

    private static void layoutSprites(Piece piece, SpriteGroup sprites[])
    {
        Block block = firstBlock(piece.blocks);
        // Blocks sit on a 6-pixel grid offset by one cell. Types other than 0 and 3 shift right by
        // 3, and type 0 shifts up by 3. For example, a block at local (1,0) of type 2 lands at
        // (15,6).
        boolean shiftX = GameData.getPieceType(piece) != 0 && GameData.getPieceType(piece) != 3;
        boolean shiftY = GameData.getPieceType(piece) == 0;
        for(; block != null; block = block.next)
        {
            int column = block.localX;
            int row = block.localY;
            short x = (short)((column + 1) * 6 + (shiftX ? 3 : 0));
            int y = (row + 1) * 6 + (shiftY ? -3 : 0);
            GameData.setPosition(x, (short)y, (Sprite)block.sprite);
        }

    }

    private static void releaseEntry(int i, HandleEntry entry)
    {
        boolean release;
        // A handle of -1 means none. For kind 8 a handle is kept while its owner is locked.
        if(entry.kind == 8)
            release = entry.handle != -1 && !entry.owner.locked;
        else
            release = entry.handle != -1;
        if(release)
        {
            GameData.releaseHandle(entry.handle, false, entry.owner);
            // Resetting to -1 makes a repeated call do nothing.
            entry.handle = -1;
        }
    }

    public static void readTriple(ResourceReader reader, short values[])
    {
        // Each byte is masked to 0–255, so the three values are unsigned; values must hold at
        // least three slots.
        values[0] = (short)(GameData.readByte(reader.stream) & 255);
        values[1] = (short)(GameData.readByte(reader.stream) & 255);
        values[2] = (short)(GameData.readByte(reader.stream) & 255);
    }

    public static void applyToColumn(GameState state, byte value, BlockLine line)
    {
        for(int i = 0; i < 10; i++)
        {
            boolean apply = true;
            // The mode is checked only when the line has active blocks and this slot's owner piece
            // is active. Mode 10 leaves such slots alone. Mode 11 sets the owner piece to state 11
            // instead of updating the slot. In every other case the slot is updated with value.
            if(line.activeCount != 0 && isPieceActive(line.blocks[i].owner))
            {
                Block block = line.blocks[i];
                switch(state.mode)
                {
                case 10:
                    apply = false;
                    break;

                case 11:
                    setState((byte)11, (Piece)block.owner);
                    apply = false;
                    break;

                }
            }
            if(apply)
                GameData.updateSlot(i, value, line);
        }

    }

    public static void switchScreen(int index, boolean enabled, ScreenSwitcher switcher)
    {
        // Does nothing unless the switcher is active.
        if(!switcher.active)
            return;
        ScreenHost host = switcher.host;
        ScreenSource source = switcher.source;
        ResourceReader reader = null;
        int entryIndex;
        switch(index)
        {
        case 0:
            entryIndex = 0;
            break;

        case 1:
            entryIndex = 1;
            break;

        default:
            entryIndex = -1;
            break;
        }
        // Indexes 0 and 1 look up entries 0 and 1 through the source's media reader. Any other
        // index looks up -1 with a null reader before the result is handed to setScreen.
        if(index >= 0 && index < 2)
            reader = source.media.reader;
        setScreen((MediaEntry)findEntry(entryIndex, reader), host.channel);
        GameData.setEnabled(enabled, switcher.host.channel);
        GameData.refreshChannel(switcher.host.channel);
    }

    public static void applyToList(Widget widget, int value, int extra, byte shift, DrawContext context)
    {
        if(widget == null)
            return;
        // Widgets that are not groups are ignored, and so is null.
        if(!(widget instanceof WidgetGroup))
        {
            return;
        } else
        {
            WidgetGroup group = (WidgetGroup)widget;
            // The offset is applied only at this level; children are called with shift 0.
            if(shift != 0)
                applyOffset(shift << 16, group);
            group.value = value;
            group.update(value, extra);
            for(int k = 0; k < getWidgetCount(group); k++)
            {
                applyToList((Widget)group.children.elementAt(k), value, shift, (byte)0, context);
            }

            return;
        }
    }

    private static ScreenElement createItem(int id, ElementContext context)
    {
        ScreenElement element = null;
        MenuConfig config = ((MainController)GameData.app.controller).menuState.menuConfig;
        // Ids -46, -51, -52, -48 and -42 build elements; any other id returns null. -51 uses
        // offset -53 and -52 uses -54.
        if(id == -46)
            element = new OffsetElement(17, 1245222, 0, 0, 13);
        else
        if(id == -51 || id == -52)
        {
            int offset = id != -52 ? -53 : -54;
            element = new OffsetElement(20, 1245222, offset, -12, 14);
        } else
        if(id == -48)
            element = new SimpleElement(19, 1409067);
        else
        if(id == -42)
        {
            // Id -42 first writes the menu key's text into the config title, then builds the same
            // element as id -48.
            TextString title = config.title;
            GameData.applyText(resolveKey("mnu"), title);
            element = createItem(-48, context);
        }
        return element;
    }

    public static void drawSprite(int frame, DrawTarget target, short x, short y, short anchorX, short anchorY, 
            boolean mirrored, boolean rotated, SpriteSheet sheet)
    {
        // each frame takes eight entries: source x, y, width, height, draw offset x, y, then two transform values
        int base = frame << 3;
        // Frame 2, for example, starts at entry 16. Its offset entries 20 and 21 are added to x
        // and y to give the draw position.
        short frames[] = sheet.frames;
        short drawX = (short)(x + frames[base + 4]);
        short drawY = (short)(y + frames[base + 5]);
        if(!mirrored && !rotated)
        {
            // With no mirroring or rotation, the source rectangle is drawn straight at the offset
            // position.
            GameData.drawRegion(sheet.image, drawX, drawY, frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], target);
        } else
        {
            // Otherwise the clipped variant gets the frame's two transform values, the offset
            // relative to x and y, the source rectangle, and the anchor.
            GameData.drawRegionClipped(sheet.image, frames[base + 6], frames[base + 7], (short)(drawX - x), (short)(drawY - y), frames[base + 0], frames[base + 1], frames[base + 2], frames[base + 3], x, y, anchorX, anchorY, target);
        }
    }

    public static void readPosition(ResourceReader reader, Sprite sprite)
    {
        // The four variable-length values and the flag byte must be read in this order, because
        // they follow the stream layout.
        sprite.posX = readShortValue(reader);
        sprite.posY = readShortValue(reader);
        sprite.width = readShortValue(reader);
        sprite.height = readShortValue(reader);
        sprite.flipped = (GameData.readByte(reader.stream) & 1) != 0;
    }

    public static void setFrame(byte frame, SpriteSheet sheet, AnimatedSprite sprite)
    {
        // Works only when the sheet changes or none is set yet. Setting the same sheet again
        // leaves the sprite as it is.
        if(sprite.sheet != sheet || sprite.sheet == null)
        {
            sprite.frame = frame;
            sprite.sheet = sheet;
            byte shownFrame = 0;
            // Mode 1 shows the requested frame; any other mode shows frame 0.
            if(sprite.mode == 1)
                shownFrame = frame;
            applyFrame(shownFrame, sprite);
            // When the shown frame's width differs from the sprite's, the sprite is resized to
            // that frame's width and height. Otherwise only its bounds are refreshed.
            if(sprite.width != sheet.frames[(shownFrame << 3) + 2])
            {
                GameData.setSize(sheet.frames[(shownFrame << 3) + 2], sheet.frames[(shownFrame << 3) + 3], sprite);
            } else
            {
                refreshBounds(sprite);
                return;
            }
        }
    }

    public static void toUpper(TextString text)
    {
        int length = GameData.textLength(text.chars);
        // Maps a–z to A–Z, Latin-1 224–246 to 192–214 and 248–254 to 216–222. 247 and 255 are left
        // alone, so é (233) becomes É (201).
        for(int j = 0; j < length; j++)
            if(text.chars[j] >= 97 && text.chars[j] <= 122)
                text.chars[j] = (short)(65 + (text.chars[j] - 97));
            else
            if(text.chars[j] >= 224 && text.chars[j] <= 246)
                text.chars[j] = (short)(192 + (text.chars[j] - 224));
            else
            if(text.chars[j] >= 248 && text.chars[j] <= 254)
                text.chars[j] = (short)(216 + (text.chars[j] - 248));

    }

    public static void applyFlags(boolean visible, SpriteGroup groups[])
    {
        // Groups 1–6 and 8 are set, while 0 and 7 are left alone; the array needs at least nine
        // groups.
        setGroupVisible(visible, groups[3]);
        setGroupVisible(visible, groups[2]);
        setGroupVisible(visible, groups[5]);
        setGroupVisible(visible, groups[4]);
        setGroupVisible(visible, groups[6]);
        setGroupVisible(visible, groups[1]);
        setGroupVisible(visible, groups[8]);
    }

    // variable-length value: the low bit of each byte says whether another byte follows
    public static short readShortValue(ResourceReader reader)
    {
        // The first byte's upper seven bits give bits 0–6 and the second byte supplies bits 7–13,
        // with anything higher taken from a third byte; the result is cut to a short. Bytes 0x03
        // and 0x04 give 1, then 1 | 256, so 257.
        int value = GameData.readByte(reader.stream);
        int result = value >> 1;
        if((value & 1) != 0)
        {
            value = GameData.readByte(reader.stream);
            result = result & 127 | (value << 6 & -128);
            if((value & 1) != 0)
            {
                value = GameData.readByte(reader.stream);
                result = result & 16383 | (value << 13 & -16384);
            }
        }
        return (short)result;
    }

    public static ScreenElement findItem(int id, ElementContext context)
    {
        ScreenElement element = null;
        LinkedElement linked = null;
        // Fixed ids build their elements directly. Linked elements win over plain ones, and ids
        // with no match are passed to createItem, which can still return null.
        switch(id)
        {
        case -55:
            element = new GridElement(27, 11, 0, 7, -12, 1);
            break;

        case -36:
            linked = new LinkedTextElement(15, 1015839);
            break;

        case -35:
            linked = new LinkedTextElement(8, 1015839);
            break;

        case -28:
            element = new BoardScreen(37, 1277991);
            break;

        case -17:
            linked = new LinkedIconElement(9, 1048608);
            break;

        case -9:
            element = new ValueElement(5, 917532, 5792);
            break;

        case -8:
            element = new OffsetElement(7, 1245222, -62, -63, 16);
            break;

        case -5:
            element = new ValueElement(4, 983070, 3083);
            break;

        case -4:
            element = new ValueElement(2, 950301, 3000);
            break;

        case 11:
            element = new GameScreen(11, 1081377);
            break;

        default:
            break;
        }
        if(linked != null)
            element = linked;
        else
        if(element == null)
            element = createItem(id, context);
        return element;
    }
}

// Static helpers that set up the board scene, read typed values from resource parameters
// and load the text header of a resource file.
public final class GameUtil {

    /**
     * Prepares a board scene for play in three passes over board.mode. First it reads the mode's
     * level parameters into the board. Then it builds the shared scene pieces and gives the five
     * child actors the board state. Finally it places the mode's drawables into board layers. The
     * child actors are initialised only after the cells, audio layer, button group and end cell
     * exist, and the one-shot ready block runs before layout and HUD. Every mode follows the same
     * pattern: beginParams(n, board), then readParam(params, n, k, seed) for k from 1 up to at
     * most n - 1.
     */
    public static void updateFrame(BoardScene view) {
        ActorState board = view.board;
        switch (board.mode) {
            case 0:
                {
                    Parameters params = board.level.params;
                    // Two parameters are announced, and only the first (k = 1) is read as the
                    // goal; slot 30 of the params goes into the settings under key 7.
                    GameData.beginParams(2, board);
                    board.goal = GameData.readParam(params, 2, 1, board.seed);
                    storeValue(params, (byte) 7, 30, board.settings);
                    GameData.resetMarker(board.marker);
                    break;
                }
            case 1:
                board.endRow = GameData.readParam(board.level.params, 2, 1, board.seed);
                GameData.beginParams(2, board);
                break;
            case 2:
                {
                    Parameters params = board.level.params;
                    // Mode 2 reads one row value and the block at slot 30, which later goes into
                    // layer 7 by the final switch.
                    GameData.beginParams(2, board);
                    board.endRow = GameData.readParam(params, 2, 1, board.seed);
                    board.targetCell = getBlock(params, 30);
                    break;
                }
            case 3:
                GameData.beginParams(1, board);
                break;
            case 4:
                break;
            case 5:
                {
                    Parameters params = board.level.params;
                    // With count 3, indices 1 and 2 give the first and last rows; mode 10 below
                    // has the same pair in the opposite order.
                    GameData.beginParams(3, board);
                    board.startRow = GameData.readParam(params, 3, 1, board.seed);
                    board.endRow = GameData.readParam(params, 3, 2, board.seed);
                    break;
                }
            case 6:
            case 7:
            case 9:
                GameData.beginParams(1, board);
                break;
            case 8:
                {
                    Parameters params = board.level.params;
                    // Mode 8 reads four values (indices 1 to 4) from a five-entry parameter group;
                    // startRow is later shown on the marker.
                    GameData.beginParams(5, board);
                    board.rowLimit = GameData.readParam(params, 5, 1, board.seed);
                    board.goal = GameData.readParam(params, 5, 2, board.seed);
                    board.endRow = GameData.readParam(params, 5, 3, board.seed);
                    board.startRow = GameData.readParam(params, 5, 4, board.seed);
                    GameData.resetMarker(board.marker);
                    break;
                }
            case 10:
                {
                    Parameters params = board.level.params;
                    // Mode 10 reads the row range and the number of blocks that the ready block
                    // scatters at random across it.
                    GameData.beginParams(4, board);
                    board.endRow = GameData.readParam(params, 4, 1, board.seed);
                    board.startRow = GameData.readParam(params, 4, 2, board.seed);
                    board.goal = GameData.readParam(params, 4, 3, board.seed);
                    break;
                }
            case 11:
                {
                    Parameters params = board.level.params;
                    GameData.beginParams(2, board);
                    board.endRow = GameData.readParam(params, 2, 1, board.seed);
                    GameData.resetMarker(board.marker);
                    break;
                }
            default:
                {
                    Parameters params = board.level.params;
                    // Any mode above 11 reads five values from a six-entry group; the row limit
                    // passes through clampRow and then also becomes the goal, so both always hold
                    // the same clamped number here.
                    GameData.beginParams(6, board);
                    board.defaultEnd = GameData.readParam(params, 6, 1, board.seed);
                    board.rate = GameData.readParam(params, 6, 2, board.seed);
                    board.startRow = GameData.readParam(params, 6, 3, board.seed);
                    board.delay = GameData.readParam(params, 6, 4, board.seed);
                    board.rowLimit = clampRow(GameData.readParam(params, 6, 5, board.seed));
                    board.goal = board.rowLimit;
                    board.targetCell = (GridCell) getObject(90, params);
                    break;
                }
        }
        // All five child actors share this one board state object, so a change made through any of
        // them is seen by the others.
        view.indicator.state = board;
        view.buttons.state = board;
        view.focusActor.state = board;
        view.pieceLayer.state = board;
        view.scoreDisplay.state = board;
        int defaultControls;
        // Controls type 0 maps to 1, meaning the focus actor is drawn and the indicator hidden;
        // any other type shows the indicator instead.
        if (((Game) GameData.session.game).options.controls.type == 0) {
            defaultControls = 1;
        } else {
            defaultControls = 0;
        }
        if (defaultControls == 0) {
            setActive(false, view.focusActor.drawable);
            setActive(true, view.indicator.drawable);
        } else {
            setActive(true, view.focusActor.drawable);
            setActive(false, view.indicator.drawable);
        }
        Cursor cursor = view.indicator;
        // A selection of -1 clears the cursor's current choice before it is moved to the origin.
        cursor.selection = -1;
        cursor.moveTo(0, 0);
        refreshScene(view);
        Session sess = GameData.session.game;
        // The order table is refilled over 29 entries and the cursor rewound; afterwards every
        // zero entry in levels is set to its own index, so a filled entry keeps its value and
        // index 0 stays 0 either way.
        fillShorts(sess.order, 0, 29);
        sess.cursor = 0;
        for (short s = 0; s < 29; s++) {
            if (sess.levels[s] == 0) {
                sess.levels[s] = s;
            }
        }
        // Nine fresh cells are made from the scene grid after its kind is set to 11, and all are
        // then switched off with setAll(false, ...) before anything uses them.
        view.cells = new GridCell[9];
        GridCell[] cells = view.cells;
        Parameters grid = view.grid;
        grid.kind = 11;
        for (int i = 0; i < 9; i++) {
            cells[i] = getBlock(grid, -1);
        }
        setAll(false, view.cells);
        view.layer = new AudioPlayer(view.cells);
        view.buttonGroup = new ButtonGroup();
        Parameters sceneGrid = view.grid;
        Settings settings = ((Game) GameData.session.game).options.settings;
        int hasEntry;
        // Settings slot 9 is filled from slot 5 of the scene grid only when it is still empty, so
        // a value already stored there survives repeated calls.
        if (settings.slots[9] != null) {
            hasEntry = 1;
        } else {
            hasEntry = 0;
        }
        if (hasEntry == 0) {
            storeValue(sceneGrid, (byte) 9, 5, settings);
        }
        view.endCell = getBlock(view.grid, 16);
        ChunkDecoder chunk = view.board.decoder;
        // A board without a decoder skips block placement and grid linking; the nine cells stay
        // inactive.
        if (chunk != null) {
            GridCell[] sceneCells = view.cells;
            placeBlock(chunk, (byte) 5, sceneCells);
            linkGrid(chunk, sceneCells);
        }
        view.buttons.init(view);
        view.indicator.init(view);
        view.focusActor.init(view);
        view.pieceLayer.init(view);
        view.scoreDisplay.init(view);
        // The ready flag makes this per-mode reset one-shot: it is cleared before the work, so a
        // later call for the same view skips the reset and random placement.
        if (view.ready) {
            view.ready = false;
            switch (board.mode) {
                case 0:
                    resetState(board);
                    showValue(board.goal, board.marker);
                    board.pending = false;
                    break;
                case 1:
                    resetState(board);
                    // Mode 1 starts at phase 6, step 1 right after the reset.
                    board.phase = 6;
                    board.step = 1;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                    resetState(board);
                    break;
                case 8:
                    resetState(board);
                    showValue(board.startRow, board.marker);
                    break;
                case 10:
                    {
                        resetState(board);
                        // Worked example: startRow 20 and endRow 23 give rows = 4, so occupied is
                        // a 4 by 10 grid and a block at row 22 is marked at occupied[2][column].
                        int firstRow = board.startRow;
                        int lastRow = board.endRow;
                        int count = board.goal;
                        int rows = lastRow - firstRow + 1;
                        board.rowCount = rows;
                        board.rowOffset = firstRow;
                        board.occupied = new boolean[rows][10];
                        for (int r = 0; r < rows; r++) {
                            for (int c = 0; c < 10; c++) {
                                board.occupied[r][c] = false;
                            }
                        }
                        // place the requested number of blocks at random free spots
                        int placed = 0;
                        // Candidate spots are drawn at random until count blocks are placed. The
                        // loop ends only when every block has found a spot, so count must not
                        // exceed the number of columns that can take one.
                        while (placed < count) {
                            int column = randomInRange(0, 9);
                            int row = randomInRange(firstRow, lastRow);
                            boolean free;
                            if (board.mode != 10) {
                                free = canPlace(column, row, board);
                            } else {
                                // A column is accepted only if no row of it is marked yet and
                                // canPlace agrees, so each column receives at most one block.
                                boolean result = true;
                                int used = 0;
                                for (int r = 0; r < board.rowCount; r++) {
                                    if (board.occupied[r][column]) {
                                        used++;
                                    }
                                }
                                if (used >= 1 || !canPlace(column, row, board)) {
                                    result = false;
                                }
                                free = result;
                            }
                            if (free) {
                                // The row is shifted by rowOffset into the local grid. The block
                                // is created, positioned at column and row, and written into the
                                // field by the index of its shape.
                                board.occupied[row - board.rowOffset][column] = true;
                                ChunkDecoder block = createDecoder((byte) 10, board);
                                GameData.placeAt(column, row, block);
                                Field field = board.field;
                                GameData.setCell(row, column, toIndex(block.shape), field);
                                placed++;
                            }
                        }
                        // The temporary grid is dropped once placement is done; it only tracked
                        // which columns were taken during this loop.
                        for (int r = 0; r < board.rowCount; r++) {
                            board.occupied[r] = null;
                        }
                        board.occupied = (boolean[][]) null;
                        // The row limit is three past the last row, capped at 38: endRow 23 gives
                        // 26, and endRow 36 gives 38.
                        int limit = board.endRow + 3;
                        int capped = 38;
                        if (limit < 38) {
                            capped = limit;
                        }
                        board.rowLimit = capped;
                        // Option 3 is switched on only for mode 10, after its blocks are placed.
                        board.options.enabled[3] = true;
                        break;
                    }
                case 11:
                    resetState(board);
                    showValue(board.endRow, board.marker);
                    break;
                default:
                    resetState(board);
                    board.endRow = board.defaultEnd;
                    break;
            }
        }
        // Key input is shown only when the view is not in mode 6 and the board's link has a limit
        // of 0; the byte passed follows the same controls type test as above.
        if (view.mode != 6 && getLimit(view.board.link) == 0) {
            if (((Game) GameData.session.game).options.controls.type == 0) {
                GameData.showKeyInput((byte) 3, view);
            } else {
                GameData.showKeyInput((byte) 7, view);
            }
        }
        // Layout and HUD are updated before the final switch, which only adds drawables to layers
        // and starts a round where needed.
        layoutScene(view);
        updateHud(view);
        switch (board.mode) {
            case 0:
                {
                    attachState(view, board);
                    GameData.addToLayer(board.layers[7], (Drawable) board.marker.sprite);
                    ButtonGroup group = board.group;
                    int slot;
                    // The scan stops at the first empty clip slot among the ten; that index is
                    // used for the new Clip and is recorded in group.indices[8] so the settings
                    // entry and the group point at the same clip.
                    for (slot = 0; slot < 10 && group.clips[slot] != null; slot++) {}
                    group.count++;
                    group.clips[slot] = new Clip(200);
                    Settings gameSettings = ((Game) GameData.session.game).options.settings;
                    Clip clip = group.clips[slot];
                    // The new clip is wrapped in an entry with id 1173 and stored in settings slot
                    // 8, replacing whatever was there.
                    SlotEntry entry = new SlotEntry();
                    entry.content = clip;
                    entry.id = 1173;
                    gameSettings.slots[8] = entry;
                    group.indices[8] = slot;
                    // Blocks 39, 40 and 41 of this separately loaded parameter set are added as
                    // decoration, the first to layer 6 and the other two to layer 1.
                    Parameters extra = loadParameters(655380);
                    GridCell first = getBlock(extra, 39);
                    GameData.addToLayer(board.layers[6], (Drawable) first);
                    GridCell second = getBlock(extra, 40);
                    GameData.addToLayer(board.layers[1], (Drawable) second);
                    GridCell third = getBlock(extra, 41);
                    GameData.addToLayer(board.layers[1], (Drawable) third);
                    // endRow is zeroed just before the round starts, so mode 0 begins from row 0
                    // whatever was read earlier.
                    board.endRow = 0;
                    GameData.startRound(board);
                    return;
                }
            case 1:
                {
                    attachState(view, board);
                    Parameters params = board.level.params;
                    Drawable secondView = getDrawable(params, 30);
                    board.primaryView = getDrawable(params, 31);
                    board.secondaryView = secondView;
                    // Both views take the primary view's current y, with x set to 38 and 112, so
                    // they sit side by side on one line in layer 7.
                    short y = board.primaryView.y;
                    GameData.setPosition((short) 38, y, board.primaryView);
                    GameData.setPosition((short) 112, y, board.secondaryView);
                    GameData.addToLayer(board.layers[7], board.primaryView);
                    GameData.addToLayer(board.layers[7], board.secondaryView);
                    return;
                }
            case 2:
                attachState(view, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.targetCell);
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
                attachState(view, board);
                return;
            case 7:
                attachState(view, board);
                // The animation is object 15 of the level parameters, cast without a check, and is
                // drawn in layer 7.
                board.animation = (Animation) getObject(15, board.level.params);
                GameData.addToLayer(board.layers[7], board.animation);
                return;
            case 8:
                attachState(view, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.marker.sprite);
                return;
            case 11:
                attachState(view, board);
                // Mode 11 applies the entry found under key 0 among the board's entries before its
                // marker is shown.
                GameData.useEntry(GameData.findEntry(0, board.entries), (byte) 0, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.marker.sprite);
                return;
            default:
                attachState(view, board);
                GameData.addToLayer(board.layers[7], (Drawable) board.targetCell);
                // Only the default mode calls beginPlay; mode 0 uses startRound, and the other
                // modes start no play here.
                GameData.beginPlay(board);
                return;
        }
    }

    /**
     * Reads one value from the parameter stream. A leading short picks how: 0 means an object
     * stored inline, 1 means null, and any higher number is a back-reference. When isForeignKey is
     * set, the stored type byte read from the stream replaces the type argument. Nested types (36,
     * 37, 51) call this method again, so a compound value is read depth-first.
     */
    public static Object readValue(byte type, boolean isForeignKey, boolean isFk, Parameters params) {
        short reference = readShortValue(params);
        if (reference == 0) {
            byte valueType = type;
            if (isForeignKey) {
                valueType = GameData.readByte(params.input);
            }
            // The object's slot is reserved before its content is read. Nested reads therefore
            // take later slots, while this value fills its own earlier slot at the end; a
            // reference to a parent object can be resolved only after the parent's whole content
            // has been read.
            int index = params.nextIndex;
            params.nextIndex = index + 1;
            Object[] objects = params.objects;
            Object value;
            switch (valueType) {
                case 1:
                    {
                        boolean flag;
                        // Any nonzero byte counts as true.
                        if (GameData.readByte(params.input) != 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        value = new Boolean(flag);
                        break;
                    }
                case 2:
                    value = new Byte(GameData.readByte(params.input));
                    break;
                case 3:
                    value = new Short(readShortValue(params));
                    break;
                case 5:
                    value = new Integer(GameData.readInt(params.input));
                    break;
                case 20:
                    {
                        // Type 20 is always exactly three shorts.
                        short[] triple = new short[3];
                        value = triple;
                        readShorts(params, triple);
                        break;
                    }
                case 33:
                    {
                        // The byte count is three bytes per entry plus four: a stored count of 2
                        // reads 10 bytes.
                        int length = readShortValue(params) * 3 + 4;
                        byte[] bytes = new byte[length];
                        readFully(bytes, 0, length, params.input);
                        value = bytes;
                        break;
                    }
                case 35:
                    {
                        ShortList list = new ShortList();
                        value = list;
                        // The stored count is passed straight to readArray, which decides how many
                        // elements to read.
                        short count = readShortValue(params);
                        list.values = null;
                        list.values = (short[]) GameData.readArray(count, params);
                        break;
                    }
                case 36:
                    {
                        Binding binding = new Binding();
                        value = binding;
                        // The source and frame each carry their own type byte in the stream
                        // (isForeignKey is true), so the 112 and 37 given here are overridden when
                        // the value is inline.
                        binding.source = (Node) readValue((byte) 112, true, false, params);
                        binding.frame = (Frame) readValue((byte) 37, true, false, params);
                        // When the source is a Sequence, the frame's own index array is replaced
                        // by the sequence's array, so both objects share one array.
                        if (binding.source instanceof Sequence) {
                            binding.frame.indices = ((Sequence) binding.source).indices;
                        }
                        break;
                    }
                case 37:
                    {
                        Frame frame = new Frame();
                        value = frame;
                        frame.indices = (short[]) readValue((byte) 52, false, false, params);
                        frame.shape = (Shape) readValue((byte) 21, true, false, params);
                        break;
                    }
                case 43:
                    {
                        TileSet tileSet = new TileSet();
                        value = tileSet;
                        tileSet.read(params);
                        break;
                    }
                case 51:
                    {
                        Sequence sequence = new Sequence();
                        value = sequence;
                        sequence.indices = (short[]) readValue((byte) 52, false, false, params);
                        // An int between the index array and the 17-byte header is read and
                        // discarded to keep the stream aligned.
                        GameData.readInt(params.input);
                        byte[] header = new byte[17];
                        readFully(header, 0, 17, params.input);
                        sequence.header = header;
                        // Lookup tables exist only when the first header byte is above 3;
                        // otherwise tableCount stays at its default and no tables are read.
                        if (sequence.header[0] > 3) {
                            sequence.tableCount = readShortValue(params);
                            if (sequence.tableCount > 0) {
                                sequence.tables = new int[sequence.tableCount][];
                            }
                            for (int i = 0; i < sequence.tableCount; i++) {
                                sequence.tables[i] = (int[]) readValue((byte) 111, false, false, params);
                            }
                        }
                        break;
                    }
                case 52:
                    // The stored count is multiplied by 8 before being passed to readArray: a
                    // stored 3 asks for 24.
                    value = GameData.readArray(readShortValue(params) << 3, params);
                    break;
                case 53:
                    {
                        Path path = new Path();
                        value = path;
                        path.read(params);
                        break;
                    }
                case 68:
                    {
                        GridCell cell = new GridCell();
                        value = cell;
                        cell.read(params);
                        break;
                    }
                case 71:
                    {
                        Entry entry = new Entry();
                        value = entry;
                        GameData.readInto(params, entry);
                        break;
                    }
                case 76:
                    {
                        Animation animation = new Animation();
                        value = animation;
                        GameData.readInto(params, animation);
                        break;
                    }
                case 83:
                    {
                        SoundResource sound = new SoundResource();
                        value = sound;
                        String contentType;
                        // An int code picks a standard MIME type for the audio data; any code
                        // without a known type, including ones past 12, gets "Undefined".
                        switch (GameData.readInt(params.input)) {
                            case 0:
                                contentType = "audio/x-wav";
                                break;
                            case 1:
                                contentType = "audio/midi";
                                break;
                            case 2:
                                contentType = "Undefined";
                                break;
                            case 3:
                                contentType = "audio/vnd.qcelp";
                                break;
                            case 4:
                                contentType = "audio/aac";
                                break;
                            case 5:
                                contentType = "audio/x-tone-seq";
                                break;
                            case 6:
                                contentType = "application/x-smaf";
                                break;
                            case 7:
                                contentType = "text/x-imelody";
                                break;
                            case 8:
                                contentType = "audio/mpeg";
                                break;
                            case 9:
                                contentType = "Undefined";
                                break;
                            case 10:
                                contentType = "audio/amr";
                                break;
                            case 11:
                                contentType = "Undefined";
                                break;
                            case 12:
                                contentType = "Undefined";
                                break;
                            default:
                                contentType = "Undefined";
                                break;
                        }
                        sound.media = new MediaSource();
                        sound.media.contentType = contentType;
                        MediaSource media = sound.media;
                        DataBlock block = media.data;
                        // After the type, an int length gives the number of audio bytes that
                        // follow, all read into the media's data block.
                        int length = GameData.readInt(params.input);
                        byte[] bytes = new byte[length];
                        readFully(bytes, 0, length, params.input);
                        block.bytes = bytes;
                        media.data = block;
                        break;
                    }
                case 86:
                    {
                        Clip clip = new Clip();
                        value = clip;
                        GameData.readInto(params, clip);
                        break;
                    }
                case 88:
                    {
                        Effect effect = new Effect();
                        value = effect;
                        GameData.readInto(params, effect);
                        break;
                    }
                case 89:
                    // Unlike type 52, the count is passed to readArray without scaling.
                    value = GameData.readArray(readShortValue(params), params);
                    break;
                case 90:
                    {
                        // A CellGroup is built with 1 and then reads the rest of its state from
                        // the stream.
                        CellGroup group = new CellGroup(1);
                        value = group;
                        group.read(params);
                        break;
                    }
                case 91:
                    {
                        Script script = new Script();
                        value = script;
                        script.read(params);
                        break;
                    }
                case 96:
                    {
                        Trigger trigger = new Trigger();
                        value = trigger;
                        trigger.read(params);
                        break;
                    }
                case 97:
                    {
                        Tween tween = new Tween();
                        value = tween;
                        tween.read(params);
                        break;
                    }
                case 98:
                    {
                        Actor actor = new Actor();
                        value = actor;
                        actor.read(params);
                        break;
                    }
                default:
                    // An unknown type reads nothing more and stores null in the reserved slot, so
                    // the stream position after it is not advanced past any payload.
                    value = null;
                    break;
            }
            objects[index] = value;
            return value;
        }
        if (reference == 1) {
            return null;
        }
        // a reference into the objects shared by the children, then into the local objects
        short local = (short) (reference - 2);
        int childCount = params.childCount;
        for (int i = 0; i < childCount; i++) {
            Parameters child = params.children[i];
            if (child != null) {
                if (local < child.sharedCount) {
                    return child.shared[local];
                }
                local -= child.sharedCount;
            }
        }
        if (local < params.objectCount) {
            return params.objects[local];
        }
        // A reference past every table returns null, the same as reference 1.
        return null;
    }

    /**
     * Parses the text header from a byte array and stores the result in GameData's static tables.
     * The layout is: a format byte that must be 1, a config byte, a 3-byte encoding mask, a header
     * string count, three count bytes, per-language records and the header chunk, then one record
     * per later chunk. Returns the language count, or 0 when the format byte is unsupported; in
     * that case none of the tables are touched.
     */
    public static int loadTextHeader(byte arrayOfByte[]) {
        int localByte;
        if (arrayOfByte[0] != 1) {
            if (GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.unsupported text header format:").append(arrayOfByte[0]).toString(), 4);
            }
            localByte = 0;
            return localByte;
        }
        GameData.chunkConfig = arrayOfByte[1];
        // The three bytes form a 24-bit big-endian value: bytes 0x01, 0x02, 0x03 give 0x010203 =
        // 66051.
        GameData.textEncodings =
            ((0xff & arrayOfByte[2]) << 16) | 
            ((0xff & arrayOfByte[3]) << 8) | 
            (0xff & arrayOfByte[4]);
        short column = 0;
        // Bytes 5 and 6 hold the number of header strings; bytes 7, 8 and 9 hold the counts logged
        // as languages, groups and chunks.
        column = readShort(arrayOfByte, 5);
        byte row = 0;
        byte chunk = 0;
        byte language = 0;
        int lang = 0;
        int num = 0;
        int val2 = 10;
        row = arrayOfByte[7];
        chunk = arrayOfByte[8];
        language = arrayOfByte[9];
        // The storage and chunk counts are one more than the stored byte, with index 0 kept for
        // the header chunk: a stored chunk count of 4 gives 5 entries in the per-chunk arrays.
        num = chunk + 1;
        lang = language + 1;
        if (GameData.debug) {
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._chunkConfig = ").append(GameData.chunkConfig).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._textEncodings = ").append(GameData.textEncodings).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numHeaderStrings = ").append(column).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numLangs = ").append(row).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numGroups = ").append(chunk).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numChunks = ").append(language).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numStorageChunks = ").append(num).toString(), 1);
            log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.numActualChunks = ").append(lang).toString(), 1);
        }
        // Per-language arrays are sized by row, and per-chunk arrays by lang. chunkSizes is
        // indexed language first, then chunk.
        GameData.langEncodings = new byte[row];
        GameData.langCodes = new String[row];
        GameData.langFontDiff = new byte[row];
        GameData.numStrings = new short[lang];
        GameData.chunkFlags = new byte[lang];
        GameData.chunkGroup = new byte[lang];
        GameData.chunkSizes = new short[row][lang];
        GameData.groupMaxSize = new short[lang];
        GameData.groupMaxOffsets = new short[lang];
        GameData.chunkMaxLen = new byte[lang];
        GameData.chunkData = new byte[num][];
        GameData.stringOffsets = new short[num][];
        // Chunk 0 is the header chunk, so its string count comes from the header itself. Each
        // language stores one more offset than there are strings, and that extra entry marks where
        // the last string ends.
        GameData.numStrings[0] = column;
        short numAttempts = (short) (column + 1);
        // Per-language records start at byte 10. Each holds a 5-byte code trimmed of spaces, an
        // encoding byte and a font byte, followed by numAttempts 2-byte offsets when header
        // strings exist; with 3 header strings each record is 7 + 8 = 15 bytes.
        for (int i = 0; i < row; i++) {
            GameData.langCodes[i] = (new String(arrayOfByte, val2, 5)).trim();
            GameData.langEncodings[i] = arrayOfByte[val2 + 5];
            GameData.langFontDiff[i] = arrayOfByte[val2 + 6];
            val2 += 7;
            if(GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._languageISOCodes[").append(i).append("]: ").append(GameData.langCodes[i]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._languageEncodings[").append(i).append("]: ").append(GameData.langEncodings[i]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._languageFontDifferentiator[").append(i).append("]: ").append(GameData.langFontDiff[i]).toString(), 1);
            }
            if(column > 0) {
                if (GameData.debug) {
                    log(
                        (new StringBuffer())
                            .append(GameData.logTag)
                            .append("loadTextHeader.reading header string offsets for lang: ")
                            .append(i)
                            .toString(),
                        1
                    );
                }
                // One flat offset array holds every language, allocated on the first language that
                // needs it; language i uses entries i * numAttempts through i * numAttempts +
                // column.
                if (GameData.stringOffsets[0] == null) {
                    GameData.stringOffsets[0] = new short[row*numAttempts];
                }
                int para1 = 0;
                while(para1 < numAttempts){
                    GameData.stringOffsets[0][i*numAttempts+para1] = readShort(arrayOfByte, val2);
                    if(GameData.debug) {
                        log(
                            new StringBuffer()
                                .append(GameData.logTag)
                                .append("loadTextHeader._chunkStringOffsets[HEADER_CHUNK_INDEX][")
                                .append(i*numAttempts+para1)
                                .append("]: ").append(GameData.stringOffsets[0][i*numAttempts+para1] & 0xffff).toString(),
                            1
                        );
                    }
                    para1 ++;
                    val2 = val2 + 2;
                }
            }
        }
        if(column > 0){
            // The very last offset of the last language is used as the length of the header
            // chunk's bytes, which are copied from right after the language records: with 2
            // languages and 4 offsets each, entry 7 gives the length.
            short para2 = GameData.stringOffsets[0][numAttempts * row - 1];
            if(GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.headerChunkLen = ").append(para2).toString(), 1);
            }
            GameData.chunkData[0] = new byte[para2];
            System.arraycopy(arrayOfByte, val2, GameData.chunkData[0], 0, para2);
            val2 += para2;
        } else {
            if(GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.skipping allocation and reading of header ").append("string offsets and data because numHeaderStrings == 0").toString(), 1);
            }
        }
        // Chunk records start at 1, right after the header data, in this order: a flags and group
        // byte, a 2-byte string count, then one 2-byte size per language.
        for (int l = 1; l < lang; l++) {
            if (GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.reading data for chunk: ").append(l).toString(), 1);
            }
            // The top two bits of the byte are the flags and the low six bits are the group: 0x83
            // gives flags 0x80 and group 3.
            GameData.chunkFlags[l] = (byte)(arrayOfByte[val2] & 0xc0);
            GameData.chunkGroup[l] = (byte)(arrayOfByte[val2] & 0x3f);
            int j1 = val2 + 1;
            GameData.numStrings[l] = readShort(arrayOfByte, j1);
            val2 = j1 + 2;
            // Each group keeps the largest offset count (strings plus one) among its chunks, so a
            // buffer sized by the group can hold any of its chunks.
            if (GameData.numStrings[l] + 1 > GameData.groupMaxOffsets[GameData.chunkGroup[l]]) {
                GameData.groupMaxOffsets[GameData.chunkGroup[l]] = (short)(GameData.numStrings[l] + 1);
                if (GameData.debug) {
                    log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.setting _groupMaxNumOffsets[").append(GameData.chunkGroup[l]).append("]: ").append(GameData.groupMaxOffsets[GameData.chunkGroup[l]]).toString(), 1);
                }
            }
            if (GameData.debug) {
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._chunkFlags[").append(l).append("]: ").append(GameData.chunkFlags[l]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader._chunkGroup[").append(l).append("]: ").append(GameData.chunkGroup[l]).toString(), 1);
                log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader. _numStringsPerChunk[").append(l).append("]: ").append(GameData.numStrings[l]).toString(), 1);
            }
            for (int k1 = 0; k1 < row; k1++) {
                GameData.chunkSizes[k1][l] = readShort(arrayOfByte, val2);
                if (GameData.debug) {
                    log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.chunkSize[").append(k1).append("][").append(l).append("]: ").append(GameData.chunkSizes[k1][l] & 0xffff).toString(), 1);
                }
                // Sizes are compared as unsigned 16-bit values, so a stored 0x9000 counts as 36864
                // rather than a negative number, and the group maximum keeps the largest size
                // across every language.
                if ((GameData.chunkSizes[k1][l] & 0xffff) > (GameData.groupMaxSize[GameData.chunkGroup[l]] & 0xffff)) {
                    GameData.groupMaxSize[GameData.chunkGroup[l]] = GameData.chunkSizes[k1][l];
                    if (GameData.debug) {
                        log((new StringBuffer()).append(GameData.logTag).append("loadTextHeader.setting _groupMaxSize[").append(GameData.chunkGroup[l]).append("]: ").append(GameData.groupMaxSize[GameData.chunkGroup[l]] & 0xffff).toString(), 1);
                    }
                }
                val2 += 2;
            }
        }
        // The current language must be below row, since it indexes the array just filled; an
        // encoding above 1 is applied before returning.
        if (GameData.langEncodings[GameData.currentLanguage] > 1) {
            applyEncoding(GameData.langEncodings[GameData.currentLanguage]);
        }
        return row;
    }

}

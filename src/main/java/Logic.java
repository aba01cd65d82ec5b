import java.util.Vector;
import javax.microedition.rms.RecordStore;
public class Logic {
    // ---- family L's play scene (Character) and mode state (TileState) ----

    /** A character starts at (x, y), shown and active, in stance 0. */
    public static void initCharacter(int x, int y, Character character) {
        character.left = (short) x;
        character.top = (short) y;
        character.x = (short) x;
        character.y = (short) y;
        character.visible = true;
        character.active = true;
        character.stance = 0;
        character.timer = 0;
        character.dirty = false;
    }

    /**
     * A mode state starts from its data (data[1] the layout offset, data[2] the colour): an
     * empty forty-row grid, its flag areas and column heights.
     */
    public static void initTile(int[] data, TileState tile) {
        tile.offset = data.length > 1 ? data[1] : 0;
        tile.index = data.length > 2 ? data[2] : 0;
        Grid grid = new Grid();
        for (int i = 0; i < 40; i++) {
            grid.columns[i] = new Column();
        }
        grid.firstColumn = 40;
        tile.grid = grid;
        tile.heights = new int[10];
        tile.blocked = new boolean[40][10];
        tile.position = new Area();
        tile.origin = new Area();
        tile.enabled = true;
        tile.level = 1;
        tile.limit = 1000;
    }

    /**
     * Runs a mode state on by delta milliseconds: its wait time grows, its sequence runs and the
     * pulsed flags of the last tick go out.
     */
    public static void updateTile(int delta, TileState tile) {
        tile.wait += delta;
        if (tile.sequence != null) {
            tile.sequence.update(delta);
        }
        clearPulses(tile.position);
        clearPulses(tile.origin);
    }

    private static void clearPulses(Area area) {
        if (area == null) {
            return;
        }
        for (int i = 0; i < area.pulses.length; i++) {
            area.pulses[i] = false;
        }
    }

    /** True while flag is set on the area, or was pulsed this tick. */
    public static boolean isFlagSet(byte flag, Area area) {
        return area.flags[flag] != 0 || area.pulses[flag];
    }

    /** Raises flag on the area. */
    public static void raiseFlag(byte flag, Area area) {
        area.flags[flag] = 1;
    }

    public static void setStance(byte stance, Character character) {
        character.stance = stance;
        character.cooldown = 0;
    }

    /** Ends the current stance with a result stance; the character is active again. */
    public static void finishStance(byte result, Character character) {
        character.stance = result;
        character.active = true;
        character.dirty = true;
    }

    /** Sends a command from a character to the screen shown. */
    public static void sendEvent(int event, Character character) {
        ScreenManager screens = ((GameMain) Engine.host.game).world.screens;
        if (screens != null && screens.current != null) {
            screens.current.handleCommand(event);
        }
    }

    public static boolean isLoaded(Panel panel) {
        return panel != null && panel.isLoaded();
    }

    /** Closes a character: it leaves its parent and stops. */
    public static void close(Character character) {
        removeFrom(character, character.parent);
        character.visible = false;
        character.active = false;
    }

    /** Takes a widget out of a parent widget. */
    public static void removeFrom(Widget widget, Widget2 parent) {
        if (widget != null && parent instanceof Widget) {
            ((Widget) parent).remove(widget);
        }
    }

    public static void hideCharacter(Character character) {
        character.visible = false;
    }

    public static void refreshCharacter(Character character) {
        character.dirty = true;
        character.refresh();
    }

    /** Fits a character to its bounds area. */
    public static void layoutCharacter(Character character) {
        Area bounds = character.bounds;
        if (bounds != null) {
            character.setPosition(bounds.x, bounds.y);
            character.x = bounds.x;
            character.y = bounds.y;
            character.setSize(bounds.width, bounds.height);
        }
    }

    /** The countdown of a mode state ran out: its backdrop goes and it ends. */
    public static void expire(TileState tile) {
        tile.ended = true;
        tile.backdrop = null;
    }

    /** The stack of a mode state grows by a row. */
    public static void grow(TileState tile) {
        tile.rows++;
        if (tile.grid != null && tile.grid.firstColumn > 0) {
            tile.grid.firstColumn--;
        }
    }

    public static void stopSequence(Sequence sequence) {
        sequence.stop();
    }

    /** Kind of a board cell: its cell type flags. */
    public static byte getKind(SceneNode node) {
        return node.flags;
    }

    /** The loaded resource of an id. */
    public static Asset loadResource(int id) {
        return Engine.loadAsset(id);
    }

    /** Frame table index of a loaded resource. */
    public static short[] getFrame(Asset asset, int index) {
        Object value = GameUtil.findNode(asset, index);
        if (value instanceof short[]) {
            return (short[]) value;
        }
        if (value instanceof Frames) {
            return ((Frames) value).frames;
        }
        return null;
    }

    public static void setAllEnabled(boolean enabled, Component[] components) {
        if (components == null) {
            return;
        }
        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                components[i].visible = enabled;
            }
        }
    }

    public static void setTileEnabled(boolean enabled, TileState tile) {
        tile.enabled = enabled;
    }

    /** Puts a command into slot of a character's command slots. */
    public static void setSlot(int slot, int command, ItemSlot slots) {
        slots.commands[slot] = command;
        if (slots.panel != null) {
            Context2.setSoftKey(slot, command, slots.panel);
        }
    }

    /** Shows a panel's tree under its owner. */
    public static void attachPanel(Component owner, Panel panel) {
        if (owner != null && panel.root != null) {
            owner.add(panel.root);
        }
    }

    /** Puts a panel's tree at the panel's rectangle. */
    public static void layoutPanel(Panel panel) {
        Widget root = panel.root;
        if (root != null) {
            root.x = panel.left;
            root.y = panel.top;
            root.setSize(panel.width, panel.height);
        }
    }

    /** Gives a panel the rectangle (x, y, width, height) of rect. */
    public static void applyRect(short[] rect, Panel panel) {
        panel.left = rect[0];
        panel.top = rect[1];
        panel.width = rect[2];
        panel.height = rect[3];
    }

    /** A rectangle as a widget parameter: x, y, width, height in values[0..3]. */
    public static Property makeRect(short x, short y, short width, short height) {
        Property rect = new Property();
        rect.values[0] = x;
        rect.values[1] = y;
        rect.values[2] = width;
        rect.values[3] = height;
        return rect;
    }

    /** Shows the play HUD in a mode (0 hides it). */
    public static void showHud(int mode, Actor2 hud) {
        if (hud != null) {
            hud.visible = mode != 0;
            hud.refresh();
        }
    }

    /** Widget index of a loaded resource (an empty widget when there is none). */
    public static Widget2 getWidget(Asset asset, int index) {
        Object value = GameUtil.findNode(asset, index);
        if (value instanceof Widget2) {
            return (Widget2) value;
        }
        return new Widget();
    }


    // ---- family L's helpers for Widget, DataLoader, Layer and Node ----

    /** Nodes waiting to be loaded, in the order they were queued. */
    public static Vector loadQueue = new Vector();

    /**
     * Moves the focus from one widget chain to another: depth is how many child links longer the
     * new chain is. Widgets left get onExit, widgets entered get onEnter, down to where the two
     * chains meet.
     */
    public static void moveFocus(Widget from, Widget to, int depth) {
        while (depth > 0) {
            to.onEnter();
            to = to.child;
            depth--;
        }
        while (depth < 0) {
            from.onExit();
            from = from.child;
            depth++;
        }
        while (from != to) {
            from.onExit();
            to.onEnter();
            from = from.child;
            to = to.child;
        }
    }

    public static void setPosition(short x, short y, Widget widget) {
        widget.setPosition(x, y);
    }

    /** A property's value: values[0], plus its base values[4] when relative. */
    public static int toInt(Property property) {
        if (property.relative != 0) {
            return property.values[0] + property.values[4];
        }
        return property.values[0];
    }

    /**
     * Opens block index of the loader's archive (its name s followed by the index) and sets the
     * block's length: every block is remaining long but the last, which holds the rest of offset.
     * A missing block leaves stream null.
     */
    public static void openFile(int index, DataLoader loader) {
        if (loader.remaining > 0) {
            int blocks = loader.offset / loader.remaining;
            loader.mark = (index < blocks) ? loader.remaining : (loader.offset - blocks * loader.remaining);
        }
        loader.limit = 0;
        Text path = Ops.append(new Text(index).chars, loader.namePrefix);
        loader.stream = System.out.getClass().getResourceAsStream(Engine.textToString(path));
    }

    /** Closes the open block; a failure is printed. */
    public static void close(DataLoader loader) {
        try {
            loader.stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.stream = null;
    }

    /**
     * Reads a big-endian int straight from the open block file, as the archive header is read; the
     * caller moves limit past it. A short read leaves the missing bytes 0.
     */
    public static int readInt(DataLoader loader) {
        return Game.readInt(loader.header, loader.stream);
    }

    /**
     * Opens the loader on the record store named source. Mode 0 reads the store's last record
     * into work (with checked, bytes 0 to 3 must hold the crc32 of the rest, or work stays null);
     * mode 1 starts an empty buffer of capacity bytes to be written. count is the number of bytes
     * held and offset the read or write position.
     */
    public static void openLoader(Text source, byte mode, int capacity, boolean checked, DataLoader loader) {
        loader.namePrefix = new Text(source);
        loader.offset = 0;
        loader.count = 0;
        if (mode != 0) {
            loader.work = new byte[capacity];
            loader.offset = checked ? 4 : 0;
            loader.count = loader.offset;
            return;
        }
        String name = Engine.textToString(source);
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(store.getNextRecordID() - 1);
            if (data != null && (!checked || data.length >= 4 && (int) GameUtil.crc32(data, 4, data.length - 4)
                    == ((data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | data[3] & 0xff))) {
                loader.work = data;
                loader.count = data.length;
                loader.offset = checked ? 4 : 0;
            }
        } catch (Exception e) {
            loader.work = null;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /** Queues the node for loading and marks it queued (state 1). */
    public static void queueLoad(Node node) {
        node.state = 1;
        loadQueue.addElement(node);
    }

    /**
     * A piece of count cells on grid: values holds each cell's (x, y) from the piece's origin, the
     * first cell at (0, 0) and the others at offsets.
     */
    public static void shapeLayer(int[] offsets, Grid grid, int count, Layer layer) {
        layer.layer = grid;
        layer.count = count;
        layer.values = new int[count << 1];
        for (int i = 2; i < layer.values.length && i - 2 < offsets.length; i++) {
            layer.values[i] = offsets[i - 2];
        }
    }

    /** Type 4: the single-cell special piece. */
    public static void createLayer(Grid grid, int count, Layer layer) {
        shapeLayer(new int[0], grid, count, layer);
    }

    /** Type 5: the S piece. */
    public static void prepareLayer(Grid grid, int count, Layer layer) {
        shapeLayer(new int[] { 0, -1, -1, 0, 1, -1 }, grid, count, layer);
    }

    /** Type 7: the Z piece. */
    public static void loadLayer(Grid grid, int count, Layer layer) {
        shapeLayer(new int[] { -1, -1, 0, -1, 1, 0 }, grid, count, layer);
    }

    /** Type 1: the J piece. */
    public static void initLayer(Grid grid, int count, Layer layer) {
        shapeLayer(new int[] { -1, 0, 1, 0, -1, -1 }, grid, count, layer);
    }

    /** Type 2: the L piece. */
    public static void setupLayer(Grid grid, int count, Layer layer) {
        shapeLayer(new int[] { -1, 0, 1, 0, 1, -1 }, grid, count, layer);
    }

}
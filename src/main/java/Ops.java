public class Ops {
    // ---- family L's play scene (Character) ----

    /** Clears every flag of an area and the effects spawned in it. */
    public static void clearArea(Area area) {
        for (int i = 0; i < area.flags.length; i++) {
            area.flags[i] = 0;
            area.pulses[i] = false;
        }
        area.effects.removeAllElements();
    }

    public static void clearFlag(byte flag, Area area) {
        area.flags[flag] = 0;
        area.pulses[flag] = false;
    }

    public static void setFlag(byte flag, byte value, Area area) {
        area.flags[flag] = value;
    }

    /** Raises a flag for the rest of this tick only (updateTile lowers it). */
    public static void pulseFlag(byte flag, Area area) {
        area.pulses[flag] = true;
    }

    /** Takes a character's marker sprite off the screen. */
    public static void clearMarker(Character character) {
        Marker marker = character.marker;
        if (marker != null && marker.sprite != null && marker.sprite.parent instanceof Widget) {
            ((Widget) marker.sprite.parent).remove(marker.sprite);
        }
    }

    /** Closes a character and lets the screen know. */
    public static void closeCharacter(Character character) {
        hideCursor(character);
        Logic.close(character);
        Logic.sendEvent(-0x2, character);
    }

    /** True when widget is the focus or one of its ancestors. */
    public static boolean contains(Drawable2 focus, Widget widget) {
        return Engine.isAncestor(widget, focus);
    }

    /** Dismisses a character: it leaves the screen without closing its panels. */
    public static void dismiss(Character character) {
        Logic.removeFrom(character, character.parent);
        character.active = false;
    }

    /** A marker fires into slot; fire false only records the slot. */
    public static void fireMarker(byte slot, boolean fire, Marker marker) {
        marker.lastSlot = slot;
        if (fire) {
            marker.fired++;
        }
    }

    public static Widget2 getChild(int index, Widget widget) {
        return Util.getChild(index, widget);
    }

    /** Entry index of a list pane (its content's child items). */
    public static Item getEntry(int index, ScrollPane list) {
        if (list.content instanceof Widget) {
            Widget content = (Widget) list.content;
            if (index >= 0 && index < content.childCount() && content.childAt(index) instanceof Item) {
                return (Item) content.childAt(index);
            }
        }
        return new Item();
    }

    /** Passes a press on up the character's parents until one takes it. */
    public static boolean handlePress(Widget widget, int event, int keyCode, Character character) {
        for (Widget2 parent = character.parent; parent != null; parent = parent.parent) {
            if (parent instanceof Widget && ((Widget) parent).onPress(widget, event, keyCode)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCell(int column, Column row) {
        return (row.mask & 1 << column) != 0;
    }

    public static void hideCursor(Character character) {
        character.cursorDown = false;
    }

    public static void hidePanel(Panel panel) {
        if (panel.root != null) {
            panel.root.visible = false;
        }
    }

    public static void unlockPanel(Panel panel) {
        panel.locked = false;
    }

    public static boolean isMet(Condition condition) {
        return condition.met;
    }

    /** A mode state runs while enabled and neither ended nor dormant. */
    public static boolean isRunning(TileState tile) {
        return tile.enabled && !tile.ended && !tile.dormant;
    }

    /** The command the character's statistics call for next (-18, continue). */
    public static int nextEvent(Stats stats) {
        stats.value = -0x12;
        return stats.value;
    }

    public static void openTile(TileState tile) {
        tile.open = true;
    }

    /** A mode state back to its start: countdown full, nothing spent. */
    public static void resetTile(TileState tile) {
        tile.counter = tile.limit;
        tile.accumulator = 0;
        tile.flipped = false;
        tile.spent = false;
        tile.ended = false;
    }

    public static void showCharacter(Character character) {
        character.visible = true;
    }

    /** Spawns an effect of a sprite's image with a frame at (x, y) in an area. */
    public static void spawnEffect(byte kind, Sprite sprite, short[] frame, int x, int y, Area area) {
        Effect effect = new Effect();
        if (sprite != null) {
            effect.frame = sprite.frame;
        }
        effect.x = (short) x;
        effect.y = (short) y;
        if (frame != null && frame.length > 3) {
            effect.setSize(frame[2], frame[3]);
        }
        effect.duration = kind * 100;
        area.effects.addElement(effect);
    }

    public static void updateCharacter(Character character) {
        Logic.refreshCharacter(character);
    }

    /** State of a tile's block. */
    public static byte getState(Block block) {
        return block.state;
    }

    // ---- family L's helpers for Widget, DataLoader and Layer ----

    public static AppHolder app = Engine.host;

    /** A text of the one character c. */
    public static Text ofChar(short c) {
        return new Text(new short[] { c, 0 });
    }

    /** A new text: text followed by chars. */
    public static Text append(short[] chars, Text text) {
        return Engine.append(chars, text);
    }

    /** Appends source's characters to target. */
    public static void appendText(Text source, Text target) {
        Engine.appendText(source.chars, target);
    }

    public static short[] toRect(Property property) {
        return GameUtil.combinePair(property);
    }

    public static void setSize(short width, short height, Widget widget) {
        widget.setSize(width, height);
    }

    public static void setBounds(short x, short y, short width, short height, Widget widget) {
        Logic.setPosition(x, y, widget);
        widget.setSize(width, height);
    }

    /** Shows or hides the widget; hiding the focused widget moves the focus back to the app. */
    public static void setVisible(boolean visible, Widget widget) {
        widget.setVisible(visible);
        widget.visible = visible;
    }

    /** Stores a rectangle as a property's base (values 4 to 7). */
    public static void putRect(short x, short y, short width, short height, Property property) {
        property.values[4] = x;
        property.values[5] = y;
        property.values[6] = width;
        property.values[7] = height;
    }

    /**
     * Moves the loader to position of its logical stream (header included): the block and the
     * offset in it; a position at or past the end goes to the end of the last block. Only a
     * forward move inside the open block skips; anything else reopens the block.
     */
    public static void seek(int position, DataLoader loader) {
        int block;
        int target;
        if (position >= loader.offset) {
            block = (loader.offset - 1) / loader.remaining;
            target = loader.offset - block * loader.remaining;
        } else {
            block = position / loader.remaining;
            target = position % loader.remaining;
        }
        if (block != loader.count || target < loader.limit) {
            loader.count = block;
            Logic.close(loader);
            Logic.openFile(loader.count, loader);
        } else {
            target -= loader.limit;
        }
        int skipped = 0;
        try {
            int step = -1;
            while (skipped < target && step != 0) {
                step = (int) loader.stream.skip(target - skipped);
                skipped += step;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.limit += skipped;
    }

    /** Type 0: the I piece (cells as Logic.shapeLayer keeps them). */
    public static void initLayer(Grid grid, int count, Layer layer) {
        Logic.shapeLayer(new int[] { 1, 0, 2, 0, -1, 0 }, grid, count, layer);
    }

    /** Type 6: the T piece. */
    public static void setupLayer(Grid grid, int count, Layer layer) {
        Logic.shapeLayer(new int[] { -1, 0, 1, 0, 0, -1 }, grid, count, layer);
    }

    /** Type 3 (and any type without a case): the O piece. */
    public static void loadLayer(Grid grid, int count, Layer layer) {
        Logic.shapeLayer(new int[] { 1, 0, 0, -1, 1, -1 }, grid, count, layer);
    }

}
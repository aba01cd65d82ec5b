/**
 * Selection screen driven by a state value; key handlers set the state before opening the dialog
 * or sub-screen that onTick and onLayout later check.
 */
public final class GameScreen extends Base
{
    static final short GAME_STATE_INIT = 0;
    static final short GAME_STATE_MENU = 1;
    static final short GAME_STATE_INFO = 2;
    static final short GAME_STATE_ATTACK = 3;
    static final short GAME_STATE_INFO2 = 4;
    static final short GAME_STATE_FIGHTERS = 5;
    static final short GAME_STATE_POINTER = 6;
    static final short GAME_STATE_ESCAPE = 7;
    static final short GAME_STATE_STARTED = 8;

    public int state;
    public Screen unit, activeUnit;
    public CameraTracker menu;
    /**
     * slots holds a saved x, y, width, height; slots[3] > 0 marks a pending rectangle for the info
     * screen.
     */
    public short[] slots;
    public Widget panel, background;
    public Layout[] slotEntries = null;
    public Bar cursor;
    
    public Bag battleMenu;
    public HudState hud;
    public ProgressPanel progress;

    public GameScreen(int mode, int style)
    {
        super(mode, style);

        state = GAME_STATE_INIT;
        slots = new short[4];
    }

    public final void onCreate()
    {
        super.onCreate();
        battleMenu = new Bag((byte)1);
        Bag bag = battleMenu;
        bag.tile = Util.loadTile(1671219);
        bag.record = bag.tile.record;
    }

    public final void onOpen()
    {
        super.onOpen();
        // Reopening resets state and copies the saved selection back into the session and list.
        state = GAME_STATE_INIT;
        Platform.offset(7, 0, header);
        Platform.offset(1, -12, softkeys);
        Settings settings = ((Game)Platform.context.engine).session.settings;
        settings.visited = false;
        Util.applySettings((byte)1, settings);
        settings.fighterId = 0;
        int saved = settings.savedSelection;
        settings.selection = saved;
        selectedIndex = saved;
        menu = new CameraTracker(false);
        Util.select(list, 0, selectedIndex);
        Util.bindTracker(list, menu);
        Platform.setActive(false, list.scroll.indicator);
        settings.mode = 4;
        FlagSet flags = Platform.flags();
        // Entries with a raised flag get style 33; flags.values must have at least list.count
        // entries.
        for(int k = 0; k < list.count; k++)
        {
            if(flags.values[k])
            {
                Platform.entry(k, list).style = 33;
            }
        }
        Record record = Util.record(resourceId);
        cursor = new Bar(0, 0, Util.image(Util.record(2818134), 4), false);
        Bar bar = cursor;
        Util.setText(Util.token(record, 3), bar);
        Platform.link(root, cursor);
        // The cursor sits right-aligned at x 125 and vertically centred on the list, 6 pixels
        // down.
        int left = 125 - cursor.width;
        int top = 6 + (list.height - cursor.height) / 2;
        Bar shifted = cursor;
        shifted.offsetX = -cursor.width;
        Platform.updateBar(shifted);
        Bar aligned = cursor;
        aligned.offsetY = 0;
        Platform.updateBar(aligned);
        this.background = new Widget(root);
        this.background.visible = true;
        Platform.setPosition((short)left, (short)top, this.background);
        this.background.update(cursor.width, cursor.height);
        Util.attach(this.background, (Widget2)cursor);

        Bag bag = battleMenu;
        Widget parent = root;
        bag.list = list;
        Record bagRecord = bag.record;
        bag.backdrop = Util.widget(bagRecord, 0);
        Util.attach(parent, (Widget2)bag.backdrop);
        Util.setBackdrop(bag, bag.backdrop);
        bag.gauge = Util.gauge(bagRecord, 1);
        FrameData normalFrames = Platform.frames(bagRecord, 2);
        FrameData markedFrames = Platform.frames(bagRecord, 3);
        int layoutIndex = 4;
        FlagSet bagFlags = Platform.flags();
        int slot = 0;
        // Twelve layouts from index 4 on get the marked or normal frames by flag; bagFlags.values
        // needs at least 12 entries.
        while(slot < 12)
        {
            Layout layout = Platform.layout(bagRecord, layoutIndex);
            FrameData frames;
            if(bagFlags.values[slot])
            {
                frames = markedFrames;
            }
            else
            {
                frames = normalFrames;
            }
            layout.frames = frames;
            Platform.applyLayout(layout.style, layout);
            slot++;
            layoutIndex++;
        }
        bag.color = 21845334;
        bag.table = (EntryTable)Platform.object(16, bagRecord);
        if(bag.mode == 1)
        {
            bag.selection = bag.list.selected;
            // Wraps selection - 3 into 0..11, and the gauge reads entries[first + 12], so the
            // table needs at least 24 entries.
            int first = Platform.wrapIndex(bag.selection - 3, 0, 12, 12);
            bag.scrollIndex = first + 3;
            bag.gauge.set(0, bag.table.entries[first + 12]);
            Platform.context.engine.manager.register(bag);
        }
        Platform.setPosition((short)0, (short)160, battleMenu);
        Util.attachBag(list, battleMenu, root);

        Record slotRecord = Util.record(1671219);
        panel = Util.widget(record, 5);
        Platform.setActive(false, panel);
        Util.attach((Widget)battleMenu, (Widget2)panel);
        this.hud = new HudState(this);
        HudState hudState = this.hud;
        hudState.panel = panel;
        hudState.titleElement = Platform.element(record, 6);
        hudState.captionElement = Platform.element(record, 7);
        hudState.valueElement = Platform.element(record, 8);
        hudState.leftElement = Platform.element(record, 9);
        hudState.rightElement = Platform.element(record, 10);
        hudState.footerElement = Platform.element(record, 11);
        battleMenu.hud = this.hud;
        slotEntries = new Layout[12];
        int entryIndex = 4;
        for(int k = 0; k < 12; k++)
        {
            slotEntries[k] = Platform.layout(slotRecord, entryIndex++);
        }
        progress = new ProgressPanel(root);
    }

    public final void onDestroy()
    {
        super.onDestroy();
        // The progress panel is registered with the manager only here, as the screen is destroyed.
        Platform.context.engine.manager.register(progress);
    }

    public final void onStop()
    {
        // Each part is detached and nulled after a null check, so onStop can run again without
        // failing.
        slotEntries = null;
        if(menu != null)
        {
            Platform.destroyTracker(menu);
            menu = null;
        }
        if(progress != null)
        {
            Util.dispose(progress);
            progress = null;
        }
        if(unit != null)
        {
            unit.dispose();
            unit = null;
        }
        if(activeUnit != null)
        {
            activeUnit.dispose();
            activeUnit = null;
        }
        if(cursor != null)
        {
            Bar bar = cursor;
            Util.clearBar(bar);
            if(bar.image != null)
            {
                bar.image = null;
            }
            // The cursor is detached twice through the same reference.
            Util.attach((Widget)null, (Widget2)bar);
            Util.attach((Widget)null, (Widget2)cursor);
            cursor = null;
        }
        if(panel != null)
        {
            Util.attach((Widget)null, (Widget2)panel);
            panel = null;
        }
        if(battleMenu != null)
        {
            Bag bag = battleMenu;
            Util.unbindBag(bag);
            if(bag.mode == 1)
            {
                Platform.context.engine.manager.unregister(bag);
            }
            if(bag.backdrop != null)
            {
                Util.attach((Widget)null, (Widget2)bag.backdrop);
                bag.backdrop = null;
            }
            if(bag.gauge != null)
            {
                bag.gauge = null;
            }
            bag.hud = null;
            bag.table = null;
            if(bag.record != null)
            {
                // Tile release is keyed on record, since both are set together in onCreate.
                Platform.releaseTile(bag.tile);
                bag.tile = null;
                bag.record = null;
            }
            battleMenu = null;
        }
        if(hud != null)
        {
            HudState hudState = hud;
            // A timer of -1 means no HUD timer is running.
            if(hudState.timer != -1)
            {
                Util.stopHud(hudState);
            }
            if(hudState.panel != null)
            {
                hudState.panel = null;
            }
            if(hudState.titleElement != null)
            {
                hudState.titleElement = null;
            }
            if(hudState.captionElement != null)
            {
                hudState.captionElement = null;
            }
            if(hudState.valueElement != null)
            {
                hudState.valueElement = null;
            }
            if(hudState.leftElement != null)
            {
                hudState.leftElement = null;
            }
            if(hudState.rightElement != null)
            {
                hudState.rightElement = null;
            }
            if(hudState.footerElement != null)
            {
                hudState.footerElement = null;
            }
            hud = null;
        }
        if(progress != null)
        {
            Util.dispose(progress);
            progress = null;
        }
        if(background != null)
        {
            Util.attach((Widget)null, (Widget2)background);
            background = null;
        }
        super.onStop();
    }

    public final void onTick()
    {
        selectedIndex = list.selected;
        // While an active sub-screen exists, the engine refresh replaces normal ticking.
        if(activeUnit != null)
        {
            ((Game)Platform.context.engine).refresh();
            return;
        }
        // Only the info, attack, pointer and second info states tick the sub-screen and pause the
        // menu tracker; the others tick the base screen.
        if(state != GAME_STATE_INFO && state != GAME_STATE_ATTACK && state != GAME_STATE_POINTER && state != GAME_STATE_INFO2)
        {
            super.onTick();
            Platform.setActive(true, menu);
            return;
        }
        // unit must be non-null in those states.
        unit.tick();
        Platform.setActive(false, menu);
    }

    public final boolean onKey(int key)
    {
        boolean flag = false;
        // Keys are ignored in the initial and started states and passed on to super.onKey.
        if(state != GAME_STATE_INIT && state != GAME_STATE_STARTED)
        {
            switch(key)
            {
            case 4:
                // Escape is set only briefly; the state is always back to the menu when this case
                // ends.
                state = GAME_STATE_ESCAPE;
                Platform.closeScreen(unit);
                Platform.offset(1, -12, softkeys);
                Platform.offset(0, -10, header);
                flag = true;
                state = GAME_STATE_MENU;
                break;

            case 31:
            case 37:
                flag = startBattle();
                state = GAME_STATE_STARTED;
                break;

            case 32:
                state = GAME_STATE_INFO;
                flag = Util.openDialog((byte)0, (byte)1, this);
                break;

            case 33:
                flag = Util.openDialog((byte)1, (byte)4, this);
                state = GAME_STATE_ATTACK;
                break;

            case 34:
                state = GAME_STATE_INFO2;
                // Entry 11 skips the dialog and goes straight to fighter selection.
                if(list.selected == 11)
                {
                    flag = onKey(35);
                    break;
                }
                flag = Util.openDialog((byte)3, (byte)0, this);
                break;

            case 35:
            {
                state = GAME_STATE_FIGHTERS;
                int selected = list.selected;
                Settings settings = ((Game)Platform.context.engine).session.settings;
                settings.selection = selected;
                if(selected == 11)
                    settings.fighterId = 14;
                else
                    settings.fighterId = ((Fighter)unit).info.id;
                if(selected == 11)
                {
                    flag = onKey(37);
                    break;
                }
                flag = onKey(36);
                break;
            }

            case 36:
            {
                state = GAME_STATE_POINTER;
                flag = true;
                Settings settings = ((Game)Platform.context.engine).session.settings;
                // An unlocked, already confirmed session starts the battle without the pointer
                // dialog.
                if(!settings.locked && settings.confirmed)
                {
                    flag = onKey(37);
                    break;
                }
                Util.openDialog((byte)2, (byte)0, this);
                settings.visited = true;
                break;
            }

            default:
                break;
            }
        }
        if(!flag && !super.onKey(key))
            return false;
        return true;
    }

    public final boolean isCommandEnabled(int command)
    {
        if(command == 0)
        {
            return Platform.hasBit(1, ((Game)Platform.context.engine).session.controls.mask);
        }
        return super.isCommandEnabled(command);
    }

    public final void bindKeys()
    {
        Util.bindKey(3, ((Game)Platform.context.engine).session.controls);
        Util.bindKey(2, ((Game)Platform.context.engine).session.controls);
        Util.bindKey(4, ((Game)Platform.context.engine).session.controls);
    }

    public final void onPause()
    {
        if(menu != null)
        {
            Platform.setActive(false, menu);
            Platform.context.engine.manager.unregister(menu);
        }
        super.onPause();
    }

    public final void onLeave()
    {
        if(menu != null)
        {
            Widget2 focus = ((Game)Platform.context.engine).focus;
            Platform.setActive(true, menu);
            Platform.context.engine.manager.register(menu);
            Platform.restoreFocus(focus, (Game)Platform.context.engine);
        }
        super.onLeave();
    }

    public final boolean onPointer(Widget2 select, int event, int level)
    {
        boolean flag = false;
        if(event == 1)
        {
            if(this.activeUnit == null)
            {
                unit.dispose();
                unit = null;
            } else
            {
                this.activeUnit.dispose();
                this.activeUnit = null;
            }
            flag = true;
        }
        if(!flag)
        {
            if(!super.onPointer(select, event, level))
                return false;
        }
        return true;
    }

    public final void onUpdate()
    {
        super.onUpdate();
        Platform.context.engine.manager.unregister(progress);
        CameraTracker tracker = menu;
        if(tracker.open)
        {
            Platform.setActive(false, tracker.overlay);
        }
    }

    public final boolean isReady()
    {
        if(super.isReady() && !Util.isFlagSet((byte)2, ((Game)Platform.context.engine).session.keys))
            return true;
        return false;
    }

    public final boolean isTransitioning()
    {
        if(super.isTransitioning()) {
            
            Tile tile = battleMenu.tile;
            if(tile != null && Util.isBusy(tile)) {
                return true;
            }
        }
        return false;
    }
    
    public final boolean onEnter()
    {
        if(super.isReady())
        {
            if(!Util.isFlagSet((byte)2, ((Game)Platform.context.engine).session.keys))
                return true;
        }
        return false;
    }

    public final int getBaseHeight()
    {
        // Both heights add three rows per menu entry plus 13 fixed rows, e.g. 4 entries add 12 +
        // 13 = 25.
        return 2 + (menu.count * 3 + 3 + 1) + 7 + super.getBaseHeight();
    }

    public final int getHeight()
    {
        return 2 + (menu.count * 3 + 3 + 1) + 7 + super.getHeight();
    }

    public final int getWidthHint()
    {
        // Width hint is at least 1346 and minimum width at least 883, whatever the base class
        // returns.
        int l = 1346;
        int l1 = super.getWidthHint();
        if(l > l1)
            l1 = l;
        return l1;
    }

    public final int getMinWidth()
    {
        int k = 0x373;//883
        int k1 = super.getMinWidth();
        if(k > k1)
            k1 = k;
        return k1;
    }

    private boolean startBattle()
    {
        int selected = list.selected;
        Settings settings = ((Game)Platform.context.engine).session.settings;
        Platform.closeScreen(unit);
        // confirmed is set only if the pointer dialog was shown earlier.
        if(settings.visited)
        {
            settings.confirmed = true;
        }
        settings.savedSelection = selected;
        return super.onKey(8);
    }

    public final void onLayout(int width, int height)
    {
        super.onLayout(width, height);
        // The sub-screen is set up once it is loaded and no active sub-screen exists.
        if(activeUnit == null && unit != null && Platform.isLoaded(unit))
        {
            Platform.context.engine.manager.unregister(listener);
            unit.init();
            unit.prepare();
            Platform.attachScreen(root, unit);
            if(state == GAME_STATE_INFO2)
            {
                selectedIndex = list.selected;
                // A saved rectangle is applied and disables the info screen; without one it stays
                // enabled.
                boolean hasSlots = slots[3] > 0;
                if(hasSlots)
                    Platform.setBounds(slots, unit);
                unit.enabled = !hasSlots;
            }
            unit.onShow();
            if(state == GAME_STATE_ATTACK)
            {
                Screen screen = unit;
                short[] current = Util.toArray(Util.rect(screen.x, (short)(screen.y + screen.body.y), screen.width, screen.body.height));
                short listHeight = (short)(Platform.widgetAt(Util.record(2523213), 2).height + 31);
                /* snap the height up to a multiple of 5 */
                short snapped = (short)(listHeight / 5 * 5);
                short rounded;
                if(listHeight != snapped)
                    rounded = (short)(snapped + 5);
                else
                    rounded = listHeight;
                short boxHeight = (short)(rounded + 24);
                // Target box is 117 wide at x 6, centred in 124 rows below a 12 row offset.
                short[] wanted = Util.toArray(Util.rect((short)6, (short)((124 - boxHeight) / 2 + 12), (short)117, boxHeight));
                if(current[3] != wanted[3])
                {
                    // A sub-screen taller than wanted is kept as is and its rectangle saved in
                    // slots, leaving the rest of layout undone.
                    if(current[3] > wanted[3])
                    {
                        short[] saved = slots;
                        saved[0] = current[0];
                        saved[1] = current[1];
                        saved[2] = current[2];
                        saved[3] = current[3];
                        return;
                    }
                    Platform.setBounds(wanted, unit);
                    slots[3] = 0;
                }
            }
        }
    }

    public final void onResume()
    {
        super.onResume();
        Util.reset(menu);
        Platform.refresh(progress);
        Platform.context.engine.manager.unregister(progress);
        Platform.setActive(false, list.scroll.indicator);
    }

    public final void onPrepare()
    {
        super.onPrepare();
        Label[] labels = Util.labelsOf(menu);
        Label title = Util.titleLabel(false, menu);
        int count = menu.count;
        // Labels are grouped in three blocks of count, so the array needs 3 * count entries.
        for(int k = 0; k < count; k++)
        {
            Util.schedule(labels[k], 733, 933, animator);
            Util.schedule(labels[k + count], 733, 933, animator);
            Util.schedule(labels[k + count * 2], 733, 933, animator);
        }
        Util.schedule(title, 733, 933, animator);
        Platform.schedulePanel(333, animator, progress);

        int[] bounds = new int[4];
        Label menuLabel = new Label();
        short[] menuKeys = Platform.keyframes((short)3, (byte)2, (byte)0, (byte)4);
        Platform.bindBagLabel(battleMenu, menuLabel.target, menuLabel);
        menuKeys[4] = 1;
        menuLabel.keys = menuKeys;
        Platform.setKeyCount(menuLabel.track, 4, menuLabel);
        Util.schedule(menuLabel, 333, 733, animator);
        short menuWidth = battleMenu.width;
        short menuHeight = battleMenu.height;
        // Free room below the list within 160 rows, less 25 for margins; with none left, the menu
        // sits at the bottom.
        int space = 160 - list.height - battleMenu.height - 13 - 12;
        int top;
        if(space > 0)
        {
            top = list.height + 6 + space / 2;
        } else
        {
            top = 160 - menuHeight;
        }
        bounds[0] = (128 - menuWidth - progress.width) / 2;
        bounds[1] = 160;
        bounds[2] = menuWidth;
        bounds[3] = menuHeight;
        // Menu slides up from y 160, overshoots by a quarter of its height at 175 ms, and settles
        // at 400 ms.
        Platform.setKeyframe(0, (short)0, bounds, menuKeys);
        bounds[1] = top + menuHeight / 4;
        Platform.setKeyframe(1, (short)175, bounds, menuKeys);
        bounds[1] = top;
        Platform.setKeyframe(2, (short)400, bounds, menuKeys);

        Label cursorLabel = new Label();
        Platform.bindBarLabel(cursor, cursorLabel.target, cursorLabel);
        short[] cursorKeys = Platform.keyframes((short)3, (byte)2, (byte)0, (byte)4);
        cursorKeys[4] = 1;
        cursorLabel.keys = cursorKeys;
        Platform.setKeyCount(cursorLabel.track, 4, cursorLabel);
        Util.schedule(cursorLabel, 933, 1083, animator);
        bounds[0] = -cursor.width;
        bounds[1] = 0;
        bounds[2] = cursor.width;
        bounds[3] = cursor.height;
        // Cursor slides in from its own width to the left, over 150 ms.
        Platform.setKeyframe(0, (short)0, bounds, cursorKeys);
        bounds[0] = -(cursor.width / 4);
        Platform.setKeyframe(1, (short)25, bounds, cursorKeys);
        bounds[0] = 0;
        Platform.setKeyframe(2, (short)150, bounds, cursorKeys);
    }

    public final void layoutScreen(int height)
    {
        // Adds the 150 and 400 ms of the exit animations below to the base layout time.
        super.layoutScreen(height + 150 + 400);
        Util.resetPanel(0, animator, progress);
        Label[] labels = Platform.listLabels(menu);
        Label title = Util.titleLabel(true, menu);
        int count = menu.count;
        for(int k = 0; k < count; k++)
        {
            Util.schedule(labels[k], 150, 550, animator);
            Util.schedule(labels[k + count], 150, 550, animator);
            Util.schedule(labels[k + count * 2], 150, 550, animator);
        }
        Util.schedule(title, 150, 350, animator);

        int[] bounds = new int[4];
        Label menuLabel = new Label();
        short[] menuKeys = Platform.keyframes((short)3, (byte)2, (byte)0, (byte)4);
        Platform.bindBagLabel(battleMenu, menuLabel.target, menuLabel);
        menuKeys[4] = 1;
        menuLabel.keys = menuKeys;
        Platform.setKeyCount(menuLabel.track, 4, menuLabel);
        Util.schedule(menuLabel, 0, 400, animator);
        short menuWidth = battleMenu.width;
        short menuHeight = battleMenu.height;
        int space = 160 - list.height - battleMenu.height - 13 - 12;
        int top;
        if(space > 0)
        {
            top = list.height + 6 + space / 2;
        } else
        {
            top = 160 - menuHeight;
        }
        bounds[0] = (128 - menuWidth - progress.width) / 2;
        bounds[1] = top;
        bounds[2] = menuWidth;
        bounds[3] = menuHeight;
        // Reverse of onPrepare: menu drops from its top to y 160 and the cursor slides out left.
        Platform.setKeyframe(0, (short)0, bounds, menuKeys);
        bounds[1] = 160 - menuHeight / 4;
        Platform.setKeyframe(1, (short)175, bounds, menuKeys);
        bounds[1] = 160;
        Platform.setKeyframe(2, (short)400, bounds, menuKeys);

        Label cursorLabel = new Label();
        Platform.bindBarLabel(cursor, cursorLabel.target, cursorLabel);
        short[] cursorKeys = Platform.keyframes((short)3, (byte)2, (byte)0, (byte)4);
        cursorKeys[4] = 1;
        cursorLabel.keys = cursorKeys;
        Platform.setKeyCount(cursorLabel.track, 4, cursorLabel);
        Util.schedule(cursorLabel, 0, 150, animator);
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = cursor.width;
        bounds[3] = cursor.height;
        Platform.setKeyframe(0, (short)0, bounds, cursorKeys);
        bounds[0] = -(cursor.width / 4);
        Platform.setKeyframe(1, (short)25, bounds, cursorKeys);
        bounds[0] = -cursor.width;
        Platform.setKeyframe(2, (short)150, bounds, cursorKeys);
    }

}

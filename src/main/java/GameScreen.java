/**
 * A menu screen whose selection is saved in the world flags as level and lastLevel. It builds a
 * sliding cursor bar, a bag of twelve layouts styled by achievement flags, a HUD and a progress
 * panel. onOpen builds the widgets, onStart and onKeyPress schedule the entry and exit animations,
 * isLocked turns keys into state changes and dialogs, and onPointer attaches the sub-screen once
 * it is ready. releaseResources takes everything down. The camera tracker and the progress panel
 * join and leave the engine scheduler as the screen is attached, hidden, refreshed, paused and
 * resumed.
 */
public final class GameScreen extends ChoiceScreen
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
    /**
     * unit is the sub-screen that onPointer attaches once Platform.isReady reports it. When
     * activeUnit is set, it takes priority over unit in updatePainter and dispatchEvent.
     */
    public Screen unit, activeUnit;
    public CameraTracker tracker;
    /**
     * Saved x, y, width and height. onPointer stores the ATTACK sub-screen's bounds here when its
     * menu is taller than wanted. In INFO2, a positive height makes the sub-screen take these
     * bounds and stay inactive.
     */
    public short[] slots;
    public Widget panel, background;
    /**
     * Twelve layouts read from objects 4 to 15 of a record built from the same resource id as the
     * bag's tile.
     */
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
        // The bag's tile starts loading here, and its record is cached. hasResource reports ready
        // only once this tile is loaded, and onOpen reads the bag's objects from the record.
        battleMenu.tile = Engine.loadAsset(1671219);
        battleMenu.record = battleMenu.tile.record;
    }

    public final void onOpen()
    {
        super.onOpen();
        state = GAME_STATE_INIT;
        Context2.setSoftKey(7, 0, leftSoftkey);
        Context2.setSoftKey(1, -12, rightSoftkey);
        // Resets the shared flags for this visit: no confirm shown, choice 0, and the menu back on
        // the selection that startBattle saved.
        Flags settings = ((GameMain) Platform.context.engine).world.flags;
        settings.confirmShown = false;
        settings.mode = 1;
        settings.choice = 0;
        settings.level = settings.lastLevel;
        index = settings.lastLevel;
        tracker = new CameraTracker(false);
        // The menu is reset to the saved index before the tracker is bound to it.
        Engine.resetMenu(menu, index, false, true);
        Util.bindTracker(menu, tracker);
        Platform.setActive(false, menu.highlight);
        settings.mode = 4;
        Achievements flags = GameUtils.getProgress();
        // Entries with a raised flag get style 33; flags.done must have at least menu.itemCount
        // entries.
        for(int k = 0; k < menu.itemCount; k++)
        {
            if(flags.done[k])
            {
                GameUtils.getItem(k, menu).kind = 33;
            }
        }
        Record record = GameUtil.createParams(resourceId);
        cursor = new Bar(0, 0, (Image) GameUtil.getObject(4, GameUtil.createParams(2818134)), false);
        Util.setText((Token) GameUtil.getObject(3, record), cursor);
        Platform.link(container, cursor);
        // The background box is right-aligned at x 125 and centred on the menu, 6 rows down. The
        // cursor bar starts one full width to its left, which is also the first keyframe in
        // onStart. For example, a cursor 40 wide and 20 high on a menu 60 high gives left 85 and
        // top 26.
        int left = 125 - cursor.width;
        int top = 6 + (menu.height - cursor.height) / 2;
        cursor.offsetX = -cursor.width;
        Platform.updateBar(cursor);
        cursor.offsetY = 0;
        Platform.updateBar(cursor);
        this.background = new Widget(container);
        this.background.visible = true;
        Platform.setPosition((short)left, (short)top, this.background);
        this.background.setSize(cursor.width, cursor.height);
        Util.setParent(this.background, (Widget2)cursor);

        battleMenu.list = menu;
        Record bagRecord = battleMenu.record;
        battleMenu.backdrop = (Widget) GameUtil.getObject(0, bagRecord);
        Util.setParent(container, (Widget2)battleMenu.backdrop);
        Util.setBackdrop(battleMenu, battleMenu.backdrop);
        battleMenu.gauge = (IntArray) GameUtil.getObject(1, bagRecord);
        FrameData normalFrames = (FrameData) GameUtil.getObject(2, bagRecord);
        FrameData markedFrames = (FrameData) GameUtil.getObject(3, bagRecord);
        int layoutIndex = 4;
        Achievements bagFlags = GameUtils.getProgress();
        int slot = 0;
        // Twelve layouts from index 4 on get the marked or normal frames by flag; bagFlags.done
        // needs at least 12 entries.
        while(slot < Achievements.ACHIEV_COUNT)
        {
            Layout layout = (Layout) GameUtil.getObject(layoutIndex, bagRecord);
            FrameData frames;
            if(bagFlags.done[slot])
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
        battleMenu.color = 21845334;
        battleMenu.table = (ValueTable) GameUtil.getObject(16, bagRecord);
        // Only a bag in mode 1 follows the list selection and is scheduled. releaseResources
        // removes it from the scheduler under the same test.
        if(battleMenu.mode == 1)
        {
            battleMenu.selection = battleMenu.list.selected;
            // Wraps selection - 3 into 0..11, and the gauge reads values[first + 12], so the
            // table needs at least 24 entries.
            int first = Platform.wrapIndex(battleMenu.selection - 3, 0, 12, 12);
            battleMenu.scrollIndex = first + 3;
            battleMenu.gauge.set(0, battleMenu.table.values[first + 12]);
            Platform.context.engine.scheduler.add(battleMenu);
        }
        // The bag starts at y 160, the same y as its first keyframe in onStart.
        Platform.setPosition((short)0, (short)160, battleMenu);
        Util.attachBag(menu, battleMenu, container);

        Record slotRecord = GameUtil.createParams(1671219);
        // Objects 5 to 11 of the screen's own record supply the panel that holds the bag and the
        // HUD's six elements.
        panel = (Widget) GameUtil.getObject(5, record);
        Platform.setActive(false, panel);
        Util.setParent((Widget)battleMenu, (Widget2)panel);
        this.hud = new HudState(this);
        hud.panel = panel;
        hud.titleElement = (Widget2) GameUtil.getObject(6, record);
        hud.captionElement = (Widget2) GameUtil.getObject(7, record);
        hud.valueElement = (Widget2) GameUtil.getObject(8, record);
        hud.leftElement = (Widget2) GameUtil.getObject(9, record);
        hud.rightElement = (Widget2) GameUtil.getObject(10, record);
        hud.footerElement = (Widget2) GameUtil.getObject(11, record);
        battleMenu.hud = this.hud;
        slotEntries = new Layout[12];
        int entryIndex = 4;
        for(int k = 0; k < 12; k++)
        {
            slotEntries[k] = (Layout) GameUtil.getObject(entryIndex++, slotRecord);
        }
        progress = new ProgressPanel(container);
    }

    public final void onAttach()
    {
        super.onAttach();
        // The progress panel is registered with the manager here, as the screen is shown; onPause
        // and onResume take it off again.
        Platform.context.engine.scheduler.add(progress);
    }

    public final void releaseResources()
    {
        // Each reference is detached or disposed and then nulled, and each step first checks for
        // null. The method can therefore run on a partly built screen, and more than once.
        slotEntries = null;
        if(tracker != null)
        {
            Platform.destroyTracker(tracker);
            tracker = null;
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
            Util.clearBar(cursor);
            if(cursor.image != null)
            {
                cursor.image = null;
            }
            Util.setParent((Widget)null, (Widget2)cursor);
            Util.setParent((Widget)null, (Widget2)cursor);
            cursor = null;
        }
        if(panel != null)
        {
            Util.setParent((Widget)null, (Widget2)panel);
            panel = null;
        }
        if(battleMenu != null)
        {
            Util.unbindBag(battleMenu);
            if(battleMenu.mode == 1)
            {
                Platform.context.engine.scheduler.remove(battleMenu);
            }
            if(battleMenu.backdrop != null)
            {
                Util.setParent((Widget)null, (Widget2)battleMenu.backdrop);
                battleMenu.backdrop = null;
            }
            if(battleMenu.gauge != null)
            {
                battleMenu.gauge = null;
            }
            battleMenu.hud = null;
            battleMenu.table = null;
            if(battleMenu.record != null)
            {
                // The tile is cleared only while its record is still cached, so it is released
                // once.
                GameUtils.clearLine(battleMenu.tile);
                battleMenu.tile = null;
                battleMenu.record = null;
            }
            battleMenu = null;
        }
        if(hud != null)
        {
            // A HUD timer of -1 skips stopHud.
            if(hud.timer != -1)
            {
                Util.stopHud(hud);
            }
            if(hud.panel != null)
            {
                hud.panel = null;
            }
            if(hud.titleElement != null)
            {
                hud.titleElement = null;
            }
            if(hud.captionElement != null)
            {
                hud.captionElement = null;
            }
            if(hud.valueElement != null)
            {
                hud.valueElement = null;
            }
            if(hud.leftElement != null)
            {
                hud.leftElement = null;
            }
            if(hud.rightElement != null)
            {
                hud.rightElement = null;
            }
            if(hud.footerElement != null)
            {
                hud.footerElement = null;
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
            Util.setParent((Widget)null, (Widget2)background);
            background = null;
        }
        // The base release runs last, after this screen's own widgets are gone.
        super.releaseResources();
    }

    public final void updatePainter()
    {
        // index follows the menu before any branch runs.
        index = menu.selected;
        // While activeUnit is set, only the engine refresh runs and the tracker is left as it is.
        if(activeUnit != null)
        {
            ((GameMain) Platform.context.engine).refresh();
            return;
        }
        // Outside the dialog states INFO, ATTACK, POINTER and INFO2, the base painter runs and the
        // tracker is active. Inside them, the unit refreshes and the tracker is paused.
        if(state != GAME_STATE_INFO && state != GAME_STATE_ATTACK && state != GAME_STATE_POINTER && state != GAME_STATE_INFO2)
        {
            super.updatePainter();
            Platform.setActive(true, tracker);
            return;
        }
        unit.refresh();
        Platform.setActive(false, tracker);
    }

    /**
     * Handles a key for the current state and returns whether it was consumed. A key not handled
     * here is still offered to super.isLocked.
     */
    public final boolean isLocked(int key)
    {
        boolean handled = false;
        // Keys are ignored in the initial and started states and passed on to super.isLocked.
        if(state != GAME_STATE_INIT && state != GAME_STATE_STARTED)
        {
            switch(key)
            {
            // Key 4 dismisses the unit and restores both soft keys. state passes through ESCAPE
            // and ends at MENU.
            case 4:
                state = GAME_STATE_ESCAPE;
                Platform.dismiss(unit);
                Context2.setSoftKey(1, -12, rightSoftkey);
                Context2.setSoftKey(0, -10, leftSoftkey);
                handled = true;
                state = GAME_STATE_MENU;
                break;

            case 31:
            // Keys 31 and 37 call startBattle. The resulting STARTED state makes later keys bypass
            // this switch.
            case 37:
                handled = startBattle();
                state = GAME_STATE_STARTED;
                break;

            case 32:
                state = GAME_STATE_INFO;
                handled = Util.openDialog((byte)0, (byte)1, this);
                break;

            case 33:
                handled = Util.openDialog((byte)1, (byte)4, this);
                state = GAME_STATE_ATTACK;
                break;

            case 34:
                state = GAME_STATE_INFO2;
                // Selection 11 skips the dialog and continues as key 35.
                if(menu.selected == 11)
                {
                    handled = isLocked(35);
                    break;
                }
                handled = Util.openDialog((byte)3, (byte)0, this);
                break;

            case 35:
            {
                state = GAME_STATE_FIGHTERS;
                Flags settings = ((GameMain) Platform.context.engine).world.flags;
                settings.level = menu.selected;
                // Selection 11 stores choice 14 and continues as key 37. Any other selection
                // stores the board selection of unit, which must then be an ItemScreen, and
                // continues as key 36.
                if(menu.selected == 11)
                    settings.choice = 14;
                else
                    settings.choice = ((ItemScreen)unit).board.selected;
                if(menu.selected == 11)
                {
                    handled = isLocked(37);
                    break;
                }
                handled = isLocked(36);
                break;
            }

            case 36:
            {
                state = GAME_STATE_POINTER;
                handled = true;
                Flags settings = ((GameMain) Platform.context.engine).world.flags;
                // The confirm dialog is skipped once a confirmation is stored, unless
                // alwaysConfirm is set. confirmShown lets startBattle store that confirmation.
                if(!settings.alwaysConfirm && settings.confirmed)
                {
                    handled = isLocked(37);
                    break;
                }
                Util.openDialog((byte)2, (byte)0, this);
                settings.confirmShown = true;
                break;
            }

            default:
                break;
            }
        }
        // The base handler is asked only when this switch did not handle the key.
        if(!handled && !super.isLocked(key))
            return false;
        return true;
    }

    public final boolean canHandle(int group)
    {
        // Group 0 is ready only when tile 1 is present in the world's tile set. Other groups are
        // decided by the base.
        if(group == 0)
        {
            return Engine.hasTile(1, ((GameMain) Platform.context.engine).world.resources.tiles);
        }
        return super.canHandle(group);
    }

    public final void onLayout()
    {
        Engine.unloadBank(3, ((GameMain) Platform.context.engine).world.resources);
        Engine.unloadBank(2, ((GameMain) Platform.context.engine).world.resources);
        Engine.unloadBank(4, ((GameMain) Platform.context.engine).world.resources);
    }

    public final void onHide()
    {
        // The tracker leaves the scheduler while the screen is hidden. onRefresh adds it back, and
        // there the focus is read before activation and passed to restoreFocus afterwards.
        if(tracker != null)
        {
            Platform.setActive(false, tracker);
            Platform.context.engine.scheduler.remove(tracker);
        }
        super.onHide();
    }

    public final void onRefresh()
    {
        if(tracker != null)
        {
            Widget2 focus = ((GameMain) Platform.context.engine).focus;
            Platform.setActive(true, tracker);
            Platform.context.engine.scheduler.add(tracker);
            Platform.restoreFocus(focus, (GameMain) Platform.context.engine);
        }
        super.onRefresh();
    }

    public final boolean dispatchEvent(Drawable2 source, int event, int arg)
    {
        boolean handled = false;
        // Event 1 disposes the top sub-screen: activeUnit if it is set, otherwise unit, which must
        // then be non-null. All other events go to the base.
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
            handled = true;
        }
        if(!handled)
        {
            if(!super.dispatchEvent(source, event, arg))
                return false;
        }
        return true;
    }

    public final void onResume()
    {
        super.onResume();
        Platform.context.engine.scheduler.remove(progress);
        // tracker must be non-null here. When it follows the player, its map layer is kept
        // inactive.
        if(tracker.followPlayer)
        {
            Platform.setActive(false, tracker.mapLayer);
        }
    }

    public final boolean isActive()
    {
        // Active only while the base is active and input key 2 is not held. canExit applies the
        // same test.
        if(super.isActive() && !Engine.isHeld((byte)2, ((GameMain) Platform.context.engine).world.input))
            return true;
        return false;
    }

    public final boolean hasResource()
    {
        if(super.hasResource()) {
            
            // Ready only when both the base resources and the bag tile from onCreate are loaded.
            if(battleMenu.tile != null && Engine.isLoaded(battleMenu.tile)) {
                return true;
            }
        }
        return false;
    }
    
    public final boolean canExit()
    {
        if(super.isActive())
        {
            if(!Engine.isHeld((byte)2, ((GameMain) Platform.context.engine).world.input))
                return true;
        }
        return false;
    }

    public final int getStepCount()
    {
        // Adds this screen's steps to the base count: 2, then 3 per tracker entry plus 4, then 7.
        // For example, a tracker count of 12 adds 2 + 40 + 7 = 49.
        return 2 + (tracker.count * 3 + 3 + 1) + 7 + super.getStepCount();
    }

    public final int getKind()
    {
        // Uses the same formula as getStepCount.
        return 2 + (tracker.count * 3 + 3 + 1) + 7 + super.getKind();
    }

    public final int getEnterTime()
    {
        // The base time is raised to at least 1346. getExitTime does the same with 883.
        int minimum = 1346;
        int time = super.getEnterTime();
        if(minimum > time)
            time = minimum;
        return time;
    }

    public final int getExitTime()
    {
        int minimum = 0x373;//883
        int time = super.getExitTime();
        if(minimum > time)
            time = minimum;
        return time;
    }

    /**
     * Dismisses the unit and turns a shown confirm into a stored confirmation, which lets key 36
     * skip the dialog later. It saves the selection as lastLevel for onOpen to restore, then
     * returns the base result for key 8.
     */
    private boolean startBattle()
    {
        int selected = menu.selected;
        Flags settings = ((GameMain) Platform.context.engine).world.flags;
        Platform.dismiss(unit);
        if(settings.confirmShown)
        {
            settings.confirmed = true;
        }
        settings.lastLevel = selected;
        return super.isLocked(8);
    }

    public final void onPointer(int time, int delta)
    {
        super.onPointer(time, delta);
        // A ready unit is set up in this order: ticker leaves the scheduler, then init, prepare,
        // added to the container and onShow. Nothing is attached while activeUnit is set.
        if(activeUnit == null && unit != null && Platform.isReady(unit))
        {
            Platform.context.engine.scheduler.remove(ticker);
            unit.init();
            Platform.prepare(unit);
            container.add(unit);
            if(state == GAME_STATE_INFO2)
            {
                index = menu.selected;
                // In INFO2, a saved height in slots[3] sets the unit to the saved bounds and
                // leaves it inactive. With no saved height, the unit is active.
                boolean hasSlots = slots[3] > 0;
                if(hasSlots)
                    Platform.setBounds(slots, unit);
                unit.active = !hasSlots;
            }
            unit.onShow();
            if(state == GAME_STATE_ATTACK)
            {
                // Compares the unit's menu box with a wanted box. The wanted box has x 6 and width
                // 117. Its height is the list height plus 31, rounded up to a multiple of 5, plus
                // 24. It is centred in 124 rows below y 12. For example, a list 40 high gives 71,
                // rounded to 75, then a box 99 high at y (124 - 99) / 2 + 12 = 24.
                short[] current = Util.toArray(Util.rect(unit.x, (short)(unit.y + unit.menu.y), unit.width, unit.menu.height));
                short listHeight = (short)(((Widget2) GameUtil.getObject(2, GameUtil.createParams(2523213))).height + 31);
                /* snap the height up to a multiple of 5 */
                short snapped = (short)(listHeight / 5 * 5);
                short rounded;
                if(listHeight != snapped)
                    rounded = (short)(snapped + 5);
                else
                    rounded = listHeight;
                short boxHeight = (short)(rounded + 24);
                short[] wanted = Util.toArray(Util.rect((short)6, (short)((124 - boxHeight) / 2 + 12), (short)117, boxHeight));
                if(current[3] != wanted[3])
                {
                    // A taller menu keeps its bounds, which are saved in slots for INFO2 to reuse.
                    // A shorter menu is set to the wanted box, and slots[3] is zeroed so saved
                    // bounds no longer apply.
                    if(current[3] > wanted[3])
                    {
                        slots[0] = current[0];
                        slots[1] = current[1];
                        slots[2] = current[2];
                        slots[3] = current[3];
                        return;
                    }
                    Platform.setBounds(wanted, unit);
                    slots[3] = 0;
                }
            }
        }
    }

    public final void onPause()
    {
        super.onPause();
        Util.reset(tracker);
        progress.refresh();
        Platform.context.engine.scheduler.remove(progress);
        Platform.setActive(false, menu.highlight);
    }

    public final void onStart()
    {
        super.onStart();
        // The labels come in three runs of tracker.count, so labels needs at least 3 * count
        // entries. Each label is scheduled with times 733 and 933.
        FrameEffect[] labels = Util.labelsOf(tracker);
        FrameEffect title = Util.titleLabel(false, tracker);
        int count = tracker.count;
        for(int k = 0; k < count; k++)
        {
            Util.schedule(labels[k], 733, 933, list);
            Util.schedule(labels[k + count], 733, 933, list);
            Util.schedule(labels[k + count * 2], 733, 933, list);
        }
        Util.schedule(title, 733, 933, list);
        Platform.schedulePanel(333, list, progress);

        int[] bounds = new int[4];
        FrameEffect menuLabel = new FrameEffect();
        short[] menuKeys = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        Platform.attachEffect(battleMenu, menuLabel.target, menuLabel);
        menuKeys[4] = 1;
        menuLabel.frames = menuKeys;
        Platform.setOption(menuLabel.target, 4, menuLabel);
        Util.schedule(menuLabel, 333, 733, list);
        short menuWidth = battleMenu.width;
        short menuHeight = battleMenu.height;
        // The space left in a 160-row area after the menu, the bag and 25 rows of margin. When
        // there is room, the bag is centred in it below the menu; otherwise it sits on the bottom
        // edge. For example, a menu 60 high and a bag 50 high leave 25, so top is 60 + 6 + 12 =
        // 78.
        int space = 160 - menu.height - battleMenu.height - 13 - 12;
        int top;
        if(space > 0)
        {
            top = menu.height + 6 + space / 2;
        } else
        {
            top = 160 - menuHeight;
        }
        // Splits the columns left from 128, after the bag and progress widths, into two equal
        // margins.
        bounds[0] = (128 - menuWidth - progress.width) / 2;
        bounds[1] = 160;
        bounds[2] = menuWidth;
        bounds[3] = menuHeight;
        // The bag rises from y 160, passes top plus a quarter of its height at key time 175, and
        // stops at top at 400.
        GameUtils.setKeyFrame(0, (short)0, bounds, menuKeys);
        bounds[1] = top + menuHeight / 4;
        GameUtils.setKeyFrame(1, (short)175, bounds, menuKeys);
        bounds[1] = top;
        GameUtils.setKeyFrame(2, (short)400, bounds, menuKeys);

        FrameEffect cursorLabel = new FrameEffect();
        Platform.attachEffect(cursor, cursorLabel.target, cursorLabel);
        short[] cursorKeys = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        cursorKeys[4] = 1;
        cursorLabel.frames = cursorKeys;
        Platform.setOption(cursorLabel.target, 4, cursorLabel);
        Util.schedule(cursorLabel, 933, 1083, list);
        bounds[0] = -cursor.width;
        bounds[1] = 0;
        bounds[2] = cursor.width;
        bounds[3] = cursor.height;
        // The cursor slides in from one width to the left: a quarter width left at 25, then flush
        // at 150.
        GameUtils.setKeyFrame(0, (short)0, bounds, cursorKeys);
        bounds[0] = -(cursor.width / 4);
        GameUtils.setKeyFrame(1, (short)25, bounds, cursorKeys);
        bounds[0] = 0;
        GameUtils.setKeyFrame(2, (short)150, bounds, cursorKeys);
    }

    public final void onKeyPress(int delay)
    {
        // The base receives the delay plus 150 and 400, the end times of the cursor and bag exit
        // tracks below.
        super.onKeyPress(delay + 150 + 400);
        Util.resetPanel(0, list, progress);
        FrameEffect[] labels = Util.labelsOf(tracker);
        FrameEffect title = Util.titleLabel(true, tracker);
        int count = tracker.count;
        for(int k = 0; k < count; k++)
        {
            Util.schedule(labels[k], 150, 550, list);
            Util.schedule(labels[k + count], 150, 550, list);
            Util.schedule(labels[k + count * 2], 150, 550, list);
        }
        Util.schedule(title, 150, 350, list);

        int[] bounds = new int[4];
        FrameEffect menuLabel = new FrameEffect();
        short[] menuKeys = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        Platform.attachEffect(battleMenu, menuLabel.target, menuLabel);
        menuKeys[4] = 1;
        menuLabel.frames = menuKeys;
        Platform.setOption(menuLabel.target, 4, menuLabel);
        Util.schedule(menuLabel, 0, 400, list);
        short menuWidth = battleMenu.width;
        short menuHeight = battleMenu.height;
        int space = 160 - menu.height - battleMenu.height - 13 - 12;
        int top;
        if(space > 0)
        {
            top = menu.height + 6 + space / 2;
        } else
        {
            top = 160 - menuHeight;
        }
        bounds[0] = (128 - menuWidth - progress.width) / 2;
        bounds[1] = top;
        bounds[2] = menuWidth;
        bounds[3] = menuHeight;
        // Reverse of onStart: menu drops from its top to y 160 and the cursor slides out left.
        GameUtils.setKeyFrame(0, (short)0, bounds, menuKeys);
        bounds[1] = 160 - menuHeight / 4;
        GameUtils.setKeyFrame(1, (short)175, bounds, menuKeys);
        bounds[1] = 160;
        GameUtils.setKeyFrame(2, (short)400, bounds, menuKeys);

        FrameEffect cursorLabel = new FrameEffect();
        Platform.attachEffect(cursor, cursorLabel.target, cursorLabel);
        short[] cursorKeys = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        cursorKeys[4] = 1;
        cursorLabel.frames = cursorKeys;
        Platform.setOption(cursorLabel.target, 4, cursorLabel);
        Util.schedule(cursorLabel, 0, 150, list);
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = cursor.width;
        bounds[3] = cursor.height;
        GameUtils.setKeyFrame(0, (short)0, bounds, cursorKeys);
        bounds[0] = -(cursor.width / 4);
        GameUtils.setKeyFrame(1, (short)25, bounds, cursorKeys);
        bounds[0] = -cursor.width;
        GameUtils.setKeyFrame(2, (short)150, bounds, cursorKeys);
    }

    // C's view of the mode-select screen (GameUtil.createScreen): the running mode, the one
    // before it, the menu config, the two panel layouts and the keys the mode listens to.
    public ScreenMode mode;
    public ScreenMode previousMode;
    public MenuConfig config = new MenuConfig();
    public PanelLayout primaryLayout;
    public PanelLayout secondaryLayout;
    public int[] keys;

}

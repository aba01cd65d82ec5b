/**
 * A mode-selection screen built on ModeScreen: onOpen assembles the mode list rows (background), a
 * sliding selection box, a title gauge held in a clipping cursor, an overlay and a progress bar.
 * onStart and onKeyPress key the enter and exit animations of these views on the shared timeline
 * list. isLocked turns menu commands into steps of state3, opening dialogs into pendingScreen or
 * starting the chosen mode. onPointer attaches a loaded dialog and fits its bounds, and
 * releaseResources tears every view down.
 */
public final class GameScene2
extends ModeScreen
{
    // Instance fields

    public SlideController selectionBox;
    /**
     * Command phase: 0 after onOpen, 2, 3, 4 and 6 while a dialog is up (updatePainter then
     * updates pendingScreen and hides the rows), 5 and 8 on the start path, 1 after command 4;
     * isLocked runs its switch only when this is neither 0 nor 8.
     */
    public int state3;
    /**
     * Twelve fields read in onOpen from resource 1638450 at field indexes 4 to 15; cleared in
     * releaseResources.
     */
    public Field[] entries;
    /**
     * Built in onOpen and bound to the menu rows; its itemCount sizes the animator blocks in
     * onStart and onKeyPress and the counts in getKind and getStepCount, so those need it
     * non-null.
     */
    public Player2 background;
    public Actor2 overlay;
    public EffectSlot menuView;
    public Gauge panel;
    /**
     * A saved rectangle as x, y, width, height, written by onPointer in state 3; a positive height
     * (index 3) marks it as saved, and state 4 reapplies it to the next dialog.
     */
    public short[] stateFlags;
    public ProgressOverlay scrollBar;
    /**
     * When set, it takes over drawing in updatePainter, stops onPointer from attaching
     * pendingScreen, and is the one dispatchEvent destroys on event 1.
     */
    public Stage activeScreen;
    /**
     * The dialog opened by isLocked; onPointer attaches it once it reports ready, and
     * dispatchEvent destroys it on event 1 when activeScreen is null.
     */
    public Stage pendingScreen;
    public Actor2 cursor;
    // the screen's enter/leave timeline (Menu.list), the two soft keys under this screen's names,
    // and the ticker that hangs a loaded dialog in
    public ItemList timeScale;
    public Panel2 valueLayer;
    public Panel2 labelLayer;
    /**
     * Holds the inherited ticker as it is at construction; onPointer detaches it when a dialog is
     * attached.
     */
    public Actor prompt = ticker;

    public GameScene2(int screenId, int resourceId)
    {
        super(screenId, resourceId);
        entries = null;
        state3 = 0;
        stateFlags = new short[4];
    }

    public final int getKind()
    {
        // Three counts per row plus fixed terms, the same formula as getStepCount: with 12 rows, 2
        // + (36 + 3 + 1) + 7 gives 49 on top of the base count.
        return 2 + (background.itemCount * 3 + 3 + 1) + 7 + super.getKind();
    }

    public final void updatePainter()
    {
        // The list's selection is copied into index on every paint, so it always follows the menu.
        index = menu.selected;
        if(activeScreen != null)
        {
            ((GameMain)GameUtils.app.game).redraw();
            return;
        }
        // In the dialog phases only the dialog is updated and the mode rows are hidden; other
        // phases paint the base screen and show the rows again.
        if(state3 == 2 || state3 == 3 || state3 == 6 || state3 == 4)
        {
            pendingScreen.update();
            GameUtils.setVisibleRow(false, background);
            return;
        } else
        {
            super.updatePainter();
            GameUtils.setVisibleRow(true, background);
            return;
        }
    }

    public final boolean canHandle(int group)
    {
        // Group 0 depends on tile 1 being present in the world's resources; every other group is
        // left to the base class.
        if(group == 0)
            return Engine.hasTile(1, ((GameMain)GameUtils.app.game).world.resources.tiles);
        else
            return super.canHandle(group);
    }

    public final void onLayout()
    {
        Engine.unloadBank(3, ((GameMain)GameUtils.app.game).world.resources);
        Engine.unloadBank(2, ((GameMain)GameUtils.app.game).world.resources);
        Engine.unloadBank(4, ((GameMain)GameUtils.app.game).world.resources);
    }

    public final void onResume()
    {
        super.onResume();
        // The progress bar is taken off the scheduler, and the row target is disabled only while
        // the rows are active.
        GameUtils.detach((Actor) scrollBar);
        if(background.active)
            Engine.setEnabled(false, background.target);
    }

    public final void onPause()
    {
        super.onPause();
        Engine.hideRows(background);
        Engine.stopProgress(scrollBar);
        GameUtils.detach((Actor) scrollBar);
        Engine.setEnabled(false, menu.highlight);
    }

    public final void onRefresh()
    {
        if(background != null)
        {
            // The focused drawable is saved before the rows are shown and scheduled, then
            // restored, so adding background to the scheduler leaves focus where it was.
            Drawable2 focused = ((GameMain)GameUtils.app.game).focus;
            GameUtils.setVisibleRow(true, background);
            GameUtils.app.game.scheduler.add(background);
            GameUtils.restoreFocus(focused, (GameMain)GameUtils.app.game);
        }
        super.onRefresh();
    }

    public final void onHide()
    {
        if(background != null)
        {
            GameUtils.setVisibleRow(false, background);
            GameUtils.detach((Actor) background);
        }
        super.onHide();
    }

    public final void onAttach()
    {
        super.onAttach();
        // onOpen creates scrollBar, so it must run before this for the bar to be scheduled.
        GameUtils.app.game.scheduler.add(scrollBar);
    }

    public final void onStart()
    {
        super.onStart();
        // All enter animations are timed on the base class's list timeline.
        timeScale = list;
        Animator rowAnims[] = GameUtils.rowAnimators(background);
        Animator cursorAnim = Engine.createAnimator(false, background);
        int rows = background.itemCount;
        // The row animators come in three blocks of rows entries each, at offsets 0, rows and 2 *
        // rows, so each row has three animators, all run from 400 to 600.
        for(int i = 0; i < rows; i++)
        {
            GameUtils.setAnimTiming(rowAnims[i], 400, 600, timeScale);
            GameUtils.setAnimTiming(rowAnims[i + rows], 400, 600, timeScale);
            GameUtils.setAnimTiming(rowAnims[i + rows * 2], 400, 600, timeScale);
        }

        GameUtils.setAnimTiming(cursorAnim, 400, 600, timeScale);
        Engine.showProgress(0, timeScale, scrollBar);
        int values[] = new int[4];
        Animator boxAnim = new Animator();
        // The box track gets three key frames (0, 1 and 2) of four values each: x, y, width and
        // height.
        short boxKeys[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        Engine.attachAnimator(selectionBox, boxAnim.track, boxAnim);
        boxKeys[4] = 1;
        boxAnim.steps = boxKeys;
        Engine.setSteps(boxAnim.frameCount, 4, boxAnim);
        GameUtils.setAnimTiming(boxAnim, 0, 400, timeScale);
        short boxWidth = selectionBox.width;
        short boxHeight = selectionBox.height;
        // Free height left under the menu after the box and the 22 and 24 margins; for menu height
        // 200 and box height 60 it is 320 - 200 - 60 - 46 = 14, so top = 200 + 12 + 7 = 219, while
        // zero or less puts the box flush with the bottom at 320 - boxHeight.
        int space = 320 - menu.height - selectionBox.height - 22 - 24;
        int top;
        if(space > 0)
            top = menu.height + 12 + space / 2;
        else
            top = 320 - boxHeight;
       
        // Centres the box in the 240 width less the progress bar; box width 200 and bar width 10
        // give x = 15.
        values[0] = (240 - boxWidth - scrollBar.width) / 2;
        values[1] = 320;
        values[2] = boxWidth;
        values[3] = boxHeight;

        // The box rises from y 320 to top + boxHeight / 4 at 175, then eases to top at 400, the
        // end of its 0 to 400 span.
        GameUtils.setKeyFrame(0, (short)0, values, boxKeys);
        values[1] = top + boxHeight / 4;

        GameUtils.setKeyFrame(1, (short)175, values, boxKeys);
        values[1] = top;

        GameUtils.setKeyFrame(2, (short)400, values, boxKeys);
        Animator panelAnim = new Animator();

        Engine.attachAnimator(panel, panelAnim.track, panelAnim);
        short panelKeys[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
       
        panelKeys[4] = 1;
        panelAnim.steps = panelKeys;

        Engine.setSteps(panelAnim.frameCount, 4, panelAnim);
        // The panel runs from 600 to 750, a span of 150 that matches its last key frame.
        GameUtils.setAnimTiming(panelAnim, 600, 750, timeScale);
        values[0] = -panel.width;
        values[1] = 0;
        values[2] = panel.width;
        values[3] = panel.height;

        // The panel slides in from the left: x goes from -width to -width / 4 at 25 and to 0 at
        // 150, with y fixed at 0.
        GameUtils.setKeyFrame(0, (short)0, values, panelKeys);
        values[0] = -(panel.width / 4);

        GameUtils.setKeyFrame(1, (short)25, values, panelKeys);
        values[0] = 0;

        GameUtils.setKeyFrame(2, (short)150, values, panelKeys);
    }

    public final void onKeyPress(int delay)
    {

        int fadeOutDur = 150;
        int fadeInDur = 150;
        int moveDur = 400;
        // The base exit is pushed back by 150 + 400 = 550 so it waits for the fade-out and the box
        // move below.
        super.onKeyPress(delay + fadeOutDur + moveDur);
        timeScale = list;
        Engine.hideProgress(0, timeScale, scrollBar);
        Animator rowAnims[] = Engine.readAnimators(background);
        Animator cursorAnim = Engine.createAnimator(true, background);
        int rows = background.itemCount;
        // The three row blocks fade out from 150 to 550, and the cursor below from 150 to 150 +
        // 200 = 350.
        for(int j = 0; j < rows; j++)
        {
            GameUtils.setAnimTiming(rowAnims[j], fadeOutDur, moveDur + fadeInDur, timeScale);
            GameUtils.setAnimTiming(rowAnims[j + rows], fadeOutDur, moveDur + fadeInDur, timeScale);

            GameUtils.setAnimTiming(rowAnims[j + rows * 2], fadeOutDur, moveDur + fadeInDur, timeScale);
        }

        GameUtils.setAnimTiming(cursorAnim, fadeOutDur, fadeInDur + moveDur / 2, timeScale);

        int values[] = new int[4];

        Animator boxAnim = new Animator();
        short boxKeys[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        Engine.attachAnimator(selectionBox, boxAnim.track, boxAnim);
        boxKeys[4] = 1;
        boxAnim.steps = boxKeys;
        Engine.setSteps(boxAnim.frameCount, 4, boxAnim);
        GameUtils.setAnimTiming(boxAnim, 0, moveDur, timeScale);

        short boxWidth = selectionBox.width;
        short boxHeight = selectionBox.height;
        // The same resting top as onStart, so the exit starts where the enter animation ended.
        int space = 320 - menu.height - selectionBox.height - 22 - 24;
        int top;
        if(space > 0)
            top = menu.height + 12 + space / 2;
        else
            top = 320 - boxHeight;
        values[0] = (240 - boxWidth - scrollBar.width) / 2;
        values[1] = top;

        values[2] = boxWidth;
        values[3] = boxHeight;
        // Reverse of the enter move: the box goes from top to 320 - boxHeight / 4 at 175, then to
        // 320 at moveDur, off the bottom.
        GameUtils.setKeyFrame(0, (short)0, values, boxKeys);
        values[1] = 320 - boxHeight / 4;

        GameUtils.setKeyFrame(1, (short)175, values, boxKeys);
        values[1] = 320;

        GameUtils.setKeyFrame(2, (short)moveDur, values, boxKeys);
        Animator panelAnim = new Animator();
 
        Engine.attachAnimator(panel, panelAnim.track, panelAnim);
        short panelKeys[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
 
        panelKeys[4] = 1;
        panelAnim.steps = panelKeys;

        Engine.setSteps(panelAnim.frameCount, 4, panelAnim);
        GameUtils.setAnimTiming(panelAnim, 0, fadeOutDur, timeScale);

        // The panel slides back out to the left, from x 0 to -width / 4 at 25 and -width at 150,
        // within its 0 to 150 span.
        values[0] = 0;
        values[1] = 0;
        values[2] = panel.width;
        values[3] = panel.height;

        GameUtils.setKeyFrame(0, (short)0, values, panelKeys);
        values[0] = -(panel.width / 4);

        GameUtils.setKeyFrame(1, (short)25, values, panelKeys);
        values[0] = -panel.width;

        GameUtils.setKeyFrame(2, (short)150, values, panelKeys);
    }

    public final void releaseResources()
    {
        // Each view is guarded by a null check and nulled after release, so a second call skips
        // the blocks that were already done.
        entries = null;
        if(background != null)
        {
            GameUtils.unbind(background);
            background = null;
        }
        if(scrollBar != null)
        {
            GameUtils.discard(scrollBar);
            scrollBar = null;
        }
        if(pendingScreen != null)
        {
            pendingScreen.destroy();
            pendingScreen = null;
        }
        if(activeScreen != null)
        {
            activeScreen.destroy();
            activeScreen = null;
        }
        if(panel != null)
        {
            // The gauge is unbound, its graphic dropped, and then detached from its parent.
            Engine.unbindGauge(panel);
            if(panel.graphic != null)
            {
                panel.graphic = null;
            }
            GameUtils.setParent((Actor2) null, (Element) panel);
            GameUtils.setParent((Actor2) null, (Element) panel);
            panel = null;
        }
        if(overlay != null)
        {
            GameUtils.setParent((Actor2) null, (Element) overlay);
            overlay = null;
        }
        if(selectionBox != null)
        {
            GameUtils.unbind(selectionBox);
            // onOpen only puts the box on the scheduler in mode 1, so only then is it detached
            // here.
            if(selectionBox.mode == 1)
                GameUtils.detach((Actor) selectionBox);
            if(selectionBox.parent2 != null)
            {
                GameUtils.setParent((Actor2) null, (Element) selectionBox.parent2);
                selectionBox.parent2 = null;
            }
            if(selectionBox.volumeState != null)
                selectionBox.volumeState = null;
            selectionBox.host = null;
            selectionBox.curve = null;
            // The listener is unloaded and both references cleared only when a handle was taken
            // from it in onCreate.
            if(selectionBox.handle != null)
            {
                GameUtils.unload(selectionBox.listener);
                selectionBox.listener = null;
                selectionBox.handle = null;
            }
            selectionBox = null;
        }
        if(menuView != null)
        {
            // A slot index of -1 means no slot is held, so freeSlot is called only for a real one.
            if(menuView.slotIndex != -1)
                Engine.freeSlot(menuView);
            if(menuView.spriteRef != null)
                menuView.spriteRef = null;
            if(menuView.iconRef != null)
                menuView.iconRef = null;
            if(menuView.labelRef != null)
                menuView.labelRef = null;
            if(menuView.texture != null)
                menuView.texture = null;
            if(menuView.bufferB != null)
                menuView.bufferB = null;
            if(menuView.bufferA != null)
                menuView.bufferA = null;
            if(menuView.bufferC != null)
                menuView.bufferC = null;
            menuView = null;
        }
        if(scrollBar != null)
        {
            GameUtils.discard(scrollBar);
            scrollBar = null;
        }
        if(cursor != null)
        {
            GameUtils.setParent((Actor2) null, (Element) cursor);
            cursor = null;
        }
        super.releaseResources();
    }

    private boolean beginTransition()
    {
        // Stores the current item as lastLevel, which onOpen reselects next time, and marks
        // confirmation given once the confirm dialog has been shown, then hands command 8 to the
        // base class.
        int selected = menu.selected;
        Flags settings = ((GameMain)GameUtils.app.game).world.flags;
        Engine.initLayout(pendingScreen);
        if(settings.confirmShown)
            settings.confirmed = true;
        settings.lastLevel = selected;
        return super.isLocked(8);
    }

    public final boolean isLocked(int command)
    {
        boolean handled = false;
        // a mode not open yet (Achievements.done) is neither picked nor started
        if((command == 31 || command >= 34 && command <= 37) && !GameUtils.getProgress().done[menu.selected])
            return true;
        // Commands are acted on here only in the dialog and start phases; in phases 0 and 8 they
        // go straight to the base class.
        if(state3 != 0 && state3 != 8)
            switch(command)
            {
            case 4: // '\004'
                // Back out of a dialog: the dialog's layout is reset, the soft keys get the codes
                // that onOpen also uses for the right key, and the phase ends at 1.
                state3 = 7;
                Engine.initLayout(pendingScreen);
                GameUtils.setKey(1, -12, labelLayer);
                GameUtils.setKey(0, -10, valueLayer);
                handled = true;
                state3 = 1;
                break;

            case 31: // '\037'
            case 37: // '%'
                // Starts the chosen mode; phase 8 then stops further commands from reaching this
                // switch.
                handled = beginTransition();
                state3 = 8;
                break;

            case 32: // ' '
                state3 = 2;
                handled = Engine.openDialog((byte)0, this);
                break;

            case 33: // '!'
                handled = Engine.openDialog((byte)1, this);
                state3 = 3;
                break;

            case 34: // '"'
                // Item 11 skips dialog 3 and goes straight to command 35.
                state3 = 4;
                if(menu.selected == 11)
                    handled = isLocked(35);
                else
                    handled = Engine.openDialog((byte)3, this);
                break;

            case 36: // '$'
                state3 = 6;
                handled = true;
                Flags settings = ((GameMain)GameUtils.app.game).world.flags;
                // The confirm dialog opens when alwaysConfirm is set or confirmation was never
                // given; otherwise the start goes on as command 37, which works because phase 6 is
                // not 0 or 8.
                if(settings.alwaysConfirm || !settings.confirmed)
                {
                    Engine.openDialog((byte)2, this);
                    settings.confirmShown = true;
                } else
                {
                    handled = isLocked(37);
                }
                break;

            case 35: // '#'
                state3 = 5;
                Flags flags = ((GameMain)GameUtils.app.game).world.flags;
                // For item 11 the choice is fixed at 14, otherwise it is the selection in the open
                // dialog, which must then be a LevelPanel; item 11 then starts at once, others
                // confirm first. Trace for item 11: 34 sets phase 4, 35 sets 5, 37 starts and sets
                // 8.
                flags.level = menu.selected;
                if(menu.selected == 11)
                    flags.choice = 14;
                else
                    flags.choice = ((LevelPanel)pendingScreen).list.selected;
                if(menu.selected == 11)
                    handled = isLocked(37);
                else
                    handled = isLocked(36);
                break;

            default:
                break;
            }
        // A command the switch did not take is passed to the base class.
        if(!handled)
            handled = super.isLocked(command);
        return handled;
    }

    public final boolean hasResource()
    {
        // True only when the base resources are ready and the box listener from onCreate exists
        // and has loaded.
        if(super.hasResource())
        {
            if(selectionBox.listener != null)
                return Engine.isLoaded(selectionBox.listener);
        }
        return false;
    }

    public final boolean isActive()
    {
        if(super.isActive())
        {
            // Active only while input 2 is not held.
            if(!Engine.isHeld((byte)2, ((GameMain)GameUtils.app.game).world.input))
                return true;
        }
        return false;
    }

    public final boolean canExit()
    {
        // True under the same two tests as isActive, both built on super.isActive.
        if(super.isActive())
        {
            if(!Engine.isHeld((byte)2, ((GameMain)GameUtils.app.game).world.input))
                return true;
        }
        return false;
    }

    public final void onPointer(int time, int delta)
    {
        super.onPointer(time, delta);
        // A dialog is attached only when none is active and the pending one is present and reports
        // ready.
        if(activeScreen != null || pendingScreen == null || !GameUtils.isReady(pendingScreen))
            return;
        GameUtils.detach(prompt);
        pendingScreen.onShow();
        pendingScreen.prepare();
        Engine.addScreen(container, pendingScreen);
        // In state 4 a rectangle saved in state 3 is reapplied, and the dialog is marked active
        // only when none was saved.
        if(state3 == 4)
        {
            index = menu.selected;
            boolean hasSaved = false;
            if(stateFlags[3] > 0)
                hasSaved = true;
            if(hasSaved)
                GameUtils.applyBounds(stateFlags, pendingScreen);
            pendingScreen.active = !hasSaved;
        }
        pendingScreen.layout();
        if(state3 == 3)
        {
            // The current bounds take the dialog's left and width, and the top and height of its
            // target inside it.
            short[] current = Engine.toArray(GameUtils.makeRect(pendingScreen.left, (short)(pendingScreen.top + pendingScreen.target.top), pendingScreen.width, pendingScreen.target.height));
            short listHeight = (short)(Engine.readChild(Engine.loadReader(1802295), 2).height + 46);
            // Round the height up to a multiple of 8
            short rounded = (short)(listHeight / 8 * 8);
            short padded;
            // A list height of 101 rounds down to 96, so it is padded to 104; the box is then 147
            // high at y (251 - 147) / 2 + 24 = 76, with x 11 and width 218.
            if(listHeight != rounded)
                padded = (short)(rounded + 8);
            else
                padded = listHeight;
            short boxHeight = (short)(padded + 43);
            short[] wanted = Engine.toArray(GameUtils.makeRect((short)11, (short)((251 - boxHeight) / 2 + 24), (short)218, boxHeight));
            // A taller current box is kept and saved into stateFlags for state 4; a shorter one is
            // resized to the wanted rect and the saved height cleared, and equal heights leave
            // everything as is.
            if(current[3] != wanted[3])
            {
                if(current[3] > wanted[3])
                {
                    stateFlags[0] = current[0];
                    stateFlags[1] = current[1];
                    stateFlags[2] = current[2];
                    stateFlags[3] = current[3];
                    return;
                }
                GameUtils.applyBounds(wanted, pendingScreen);
                stateFlags[3] = 0;
            }
        }
    }

    public final int getEnterTime()
    {
        int time = super.getEnterTime();
        // The enter time is never shorter than 1013, whatever the base class reports.
        if(time < 1013)
            time = 1013;
        return time;
    }

    public final int getExitTime()
    {
        int time = super.getExitTime();
        // The exit time is never shorter than 550, the 150 fade-out plus the 400 move added in
        // onKeyPress.
        if(time < 550)
            time = 550;
        return time;
    }

    public final boolean dispatchEvent(Drawable2 source, int event, int arg)
    {
        boolean handled = false;
        // Event 1 closes the top screen, activeScreen if set and otherwise pendingScreen, which
        // must then be non-null; it never reaches the base class.
        if(event == 1)
        {
            if(activeScreen == null)
            {
                pendingScreen.destroy();
                pendingScreen = null;
            } else
            {
                activeScreen.destroy();
                activeScreen = null;
            }
            handled = true;
        }
        return handled || super.dispatchEvent(source, event, arg);
    }

    public final void onCreate()
    {
        super.onCreate();
        selectionBox = new SlideController((byte)1);
        // The box listener is loaded from the same resource id as the entry fields in onOpen, and
        // its record becomes the handle that onOpen reads nodes, fonts and fields from.
        selectionBox.listener = Engine.loadResourceId(1638450);
        selectionBox.handle = selectionBox.listener.record;
    }

    public final void onOpen()
    {
        super.onOpen();
        // The soft keys are taken over for this screen before phase 0 and the key codes are set.
        valueLayer = leftSoftkey;
        labelLayer = rightSoftkey;
        state3 = 0;
        GameUtils.setKey(7, 0, valueLayer);
        GameUtils.setKey(1, -12, labelLayer);
        Flags settings = ((GameMain)GameUtils.app.game).world.flags;
        settings.confirmShown = false;
        settings.mode = 1;
        settings.choice = 0;
        // The last chosen mode is both restored as the level and used as index for selecting the
        // list item.
        settings.level = settings.lastLevel;
        index = settings.lastLevel;
        background = new Player2(false);
        int selected = index;
        // The list is scrolled to the top and then the saved item is selected, with the rows bound
        // to the menu afterwards.
        GameUtils.scrollTo((ScrollList) menu, 0);
        Engine.selectItem(selected, false, false, true, menu);
        Engine.bindRows(menu, background);
        Engine.setEnabled(false, menu.highlight);
        Achievements progress = GameUtils.getProgress();
        // Menu items whose mode is done get kind 33.
        for(int i = 0; i < menu.itemCount; i++)
        {
            if(progress.done[i])
                GameUtils.getItem(i, menu).kind = 33;
        }
        Record reader = Engine.loadReader(resourceId);
        panel = new Gauge(0, 0, Engine.readStyle(Engine.loadReader(2031678), 4), false);
        Engine.setGaugeText(GameUtils.readText(reader, 3), panel);
        GameUtils.addGauge(container, panel);
        // The panel is right-aligned ending at x 230 and centred on the menu height below a 12
        // margin; a 40 high panel with a 200 high menu gives top 12 + 80 = 92.
        int left = 230 - panel.width;
        int top = 12 + (menu.height - panel.height) / 2;
        // Starting at x -width inside the clipping cursor keeps the panel hidden until onStart
        // slides it in.
        panel.offsetX = -panel.width;
        GameUtils.relayout(panel);
        panel.offsetY = 0;
        GameUtils.relayout(panel);
        cursor = new Actor2(container);
        cursor.clipping = true;
        Engine.setPosition((short)left, (short)top, cursor);
        cursor.setSize(panel.width, panel.height);
        GameUtils.setParent(cursor, (Element) panel);
        selectionBox.menu = menu;
        Record handle = selectionBox.handle;
        selectionBox.parent2 = GameUtils.readNode(handle, 0);
        GameUtils.setParent(container, (Element) selectionBox.parent2);
        Engine.attachNode(selectionBox, selectionBox.parent2);
        selectionBox.volumeState = GameUtils.readList(handle, 1);
        Buffer2 normalFont = Engine.readFont(handle, 2);
        Buffer2 doneFont = Engine.readFont(handle, 3);
        // Fields from index 4 on, one per achievement, use the done font for finished ones and the
        // normal font otherwise.
        int fieldIndex = 4;
        Achievements unlocked = GameUtils.getProgress();
        for(int i = 0; i < Achievements.ACHIEV_COUNT; i++, fieldIndex++)
        {
            Field entry = Engine.getField(handle, fieldIndex);
            if(unlocked.done[i])
                entry.font = (Font) (Object) doneFont;
            else
                entry.font = (Font) (Object) normalFont;
            Engine.setText(entry.text, entry);
        }
        selectionBox.color = 21845334;
        selectionBox.curve = (ValueTable) GameUtils.readEntry(16, handle);
        // In mode 1 the box tracks the selection: index is the wrapped slot plus 3, its volume
        // starts at curve value slot + 12, and it is scheduled, which releaseResources undoes
        // under the same test.
        if(selectionBox.mode == 1)
        {
            selectionBox.lastTarget = selectionBox.menu.selected;
            int slot = GameUtils.wrap(selectionBox.lastTarget - 3, 0, 12, 12);
            selectionBox.index = slot + 3;
            selectionBox.volumeState.set(0, selectionBox.curve.values[slot + 12]);
            GameUtils.app.game.scheduler.add(selectionBox);
        }
        // The box is parked at y 320, where the enter key frame 0 starts it.
        Engine.setPosition((short)0, (short)320, selectionBox);
        Engine.linkMenu(menu, selectionBox, container);
        Record entryReader = Engine.loadReader(1638450);
        // The overlay is node 5 of the screen's own record, disabled and hung under the selection
        // box.
        overlay = GameUtils.readNode(reader, 5);
        Engine.setEnabled(false, overlay);
        GameUtils.setParent((Actor2) selectionBox, (Element) overlay);
        menuView = new EffectSlot(this);
        menuView.spriteRef = overlay;
        menuView.iconRef = Engine.readImage(reader, 6);
        menuView.labelRef = Engine.readImage(reader, 7);
        menuView.texture = Engine.readImage(reader, 8);
        menuView.bufferB = Engine.readImage(reader, 9);
        menuView.bufferA = Engine.readImage(reader, 10);
        menuView.bufferC = Engine.readImage(reader, 11);
        selectionBox.host = menuView;
        entries = new Field[12];
        int entryIndex = 4;
        for(int i = 0; i < 12; i++)
            entries[i] = Engine.getField(entryReader, entryIndex++);
        // Created last; onAttach puts it on the scheduler.
        scrollBar = new ProgressOverlay(container);
    }

    public final int getStepCount()
    {
        // Must stay equal to getKind's formula, which counts the same rows and fixed terms.
        return 2 + (background.itemCount * 3 + 3 + 1) + 7 + super.getStepCount();
    }
}

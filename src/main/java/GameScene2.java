public final class GameScene2
extends ModeScreen
{
    // Instance fields

    public SlideController selectionBox;
    public int state3;
    public Field[] entries;
    public Player2 background;
    public Actor2 overlay;
    public EffectSlot menuView;
    public Gauge panel;
    public short[] stateFlags;
    public ProgressOverlay scrollBar;
    public Stage activeScreen;
    public Stage pendingScreen;
    public Actor2 cursor;
    // the screen's enter/leave timeline (Menu.list), the two soft keys under this screen's names,
    // and the ticker that hangs a loaded dialog in
    public ItemList timeScale;
    public Panel2 valueLayer;
    public Panel2 labelLayer;
    public Actor prompt = ticker;

    public GameScene2(int id, int lvl)
    {
        super(id, lvl);
        entries = null;
        state3 = 0;
        stateFlags = new short[4];
    }

    public final int getKind()
    {
        return 2 + (background.lastY * 3 + 3 + 1) + 7 + super.getKind();
    }

    public final void updatePainter()
    {
        index = menu.selected;
        if(activeScreen != null)
        {
            ((GameMain)GameUtils.app.game).redraw();
            return;
        }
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

    public final boolean canHandle(int i)
    {
        if(i == 0)
            return Engine.hasTile(1, ((GameMain)GameUtils.app.game).world.resources.tiles);
        else
            return super.canHandle(i);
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
        GameUtils.app.game.scheduler.add(scrollBar);
    }

    public final void onStart()
    {
        super.onStart();
        timeScale = list;
        Animator rowAnims[] = GameUtils.buildVertexArray(background);
        Animator cursorAnim = Engine.createAnimator(false, background);
        int rows = background.lastY;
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
        short state[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        Engine.attachAnimator(selectionBox, boxAnim.track, boxAnim);
        state[4] = 1;
        boxAnim.steps = state;
        Engine.setSteps(boxAnim.frameCount, 4, boxAnim);
        GameUtils.setAnimTiming(boxAnim, 0, 400, timeScale);
        short boxWidth = selectionBox.width;
        short height = selectionBox.height;
        int space = 320 - menu.height - selectionBox.height - 22 - 24;
        int h2;
        if(space > 0)
            h2 = menu.height + 12 + space / 2;
        else
            h2 = 320 - height;
       
        values[0] = (240 - boxWidth - scrollBar.width) / 2;
        values[1] = 320;
        values[2] = boxWidth;
        values[3] = height;

        GameUtils.setKeyFrame(0, (short)0, values, state);
        values[1] = h2 + height / 4;

        GameUtils.setKeyFrame(1, (short)175, values, state);
        values[1] = h2;

        GameUtils.setKeyFrame(2, (short)400, values, state);
        Animator panelAnim = new Animator();

        Engine.attachAnimator(panel, panelAnim.track, panelAnim);
        short stat2[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
       
        stat2[4] = 1;
        panelAnim.steps = stat2;

        Engine.setSteps(panelAnim.frameCount, 4, panelAnim);
        GameUtils.setAnimTiming(panelAnim, 600, 750, timeScale);
        values[0] = -panel.width;
        values[1] = 0;
        values[2] = panel.width;
        values[3] = panel.height;

        GameUtils.setKeyFrame(0, (short)0, values, stat2);
        values[0] = -(panel.width / 4);

        GameUtils.setKeyFrame(1, (short)25, values, stat2);
        values[0] = 0;

        GameUtils.setKeyFrame(2, (short)150, values, stat2);
    }

    public final void onKeyPress(int i)
    {

        int fadeOutDur = 150;
        int fadeInDur = 150;
        int moveDur = 400;
        super.onKeyPress(i + fadeOutDur + moveDur);
        timeScale = list;
        Engine.hideProgress(0, timeScale, scrollBar);
        Animator rowAnims[] = Engine.readAnimators(background);
        Animator animator = Engine.createAnimator(true, background);
        int rows = background.lastY;
        for(int j = 0; j < rows; j++)
        {
            GameUtils.setAnimTiming(rowAnims[j], fadeOutDur, moveDur + fadeInDur, timeScale);
            GameUtils.setAnimTiming(rowAnims[j + rows], fadeOutDur, moveDur + fadeInDur, timeScale);

            GameUtils.setAnimTiming(rowAnims[j + rows * 2], fadeOutDur, moveDur + fadeInDur, timeScale);
        }

        GameUtils.setAnimTiming(animator, fadeOutDur, fadeInDur + moveDur / 2, timeScale);

        int values[] = new int[4];

        Animator boxAnim = new Animator();
        short state[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
        Engine.attachAnimator(selectionBox, boxAnim.track, boxAnim);
        state[4] = 1;
        boxAnim.steps = state;
        Engine.setSteps(boxAnim.frameCount, 4, boxAnim);
        GameUtils.setAnimTiming(boxAnim, 0, moveDur, timeScale);

        short boxWidth = selectionBox.width;
        short height = selectionBox.height;
        int space = 320 - menu.height - selectionBox.height - 22 - 24;
        int h;
        if(space > 0)
            h = menu.height + 12 + space / 2;
        else
            h = 320 - height;
        values[0] = (240 - boxWidth - scrollBar.width) / 2;
        values[1] = h;

        values[2] = boxWidth;
        values[3] = height;
        GameUtils.setKeyFrame(0, (short)0, values, state);
        values[1] = 320 - height / 4;

        GameUtils.setKeyFrame(1, (short)175, values, state);
        values[1] = 320;

        GameUtils.setKeyFrame(2, (short)moveDur, values, state);
        Animator panelAnim = new Animator();
 
        Engine.attachAnimator(panel, panelAnim.track, panelAnim);
        short stat2[] = GameUtils.createShortArray((short)3, (byte)2, (byte)0, (byte)4);
 
        stat2[4] = 1;
        panelAnim.steps = stat2;

        Engine.setSteps(panelAnim.frameCount, 4, panelAnim);
        GameUtils.setAnimTiming(panelAnim, 0, fadeOutDur, timeScale);

        values[0] = 0;
        values[1] = 0;
        values[2] = panel.width;
        values[3] = panel.height;

        GameUtils.setKeyFrame(0, (short)0, values, stat2);
        values[0] = -(panel.width / 4);

        GameUtils.setKeyFrame(1, (short)25, values, stat2);
        values[0] = -panel.width;

        GameUtils.setKeyFrame(2, (short)150, values, stat2);
    }

    public final void releaseResources()
    {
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
            Gauge d = panel;
            Engine.unbindGauge(d);
            if(d.graphic != null)
            {
                d.graphic = null;
            }
            GameUtils.setParent((Actor2) null, (Element) d);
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
            SlideController d = selectionBox;
            GameUtils.unbind(d);
            if(d.mode == 1)
                GameUtils.detach((Actor) d);
            if(d.parent2 != null)
            {
                GameUtils.setParent((Actor2) null, (Element) d.parent2);
                d.parent2 = null;
            }
            if(d.volumeState != null)
                d.volumeState = null;
            d.host = null;
            d.curve = null;
            if(d.handle != null)
            {
                GameUtils.unload(d.listener);
                d.listener = null;
                d.handle = null;
            }
            selectionBox = null;
        }
        if(menuView != null)
        {
            EffectSlot sk = menuView;
            if(sk.slotIndex != -1)
                Engine.freeSlot(sk);
            if(sk.spriteRef != null)
                sk.spriteRef = null;
            if(sk.iconRef != null)
                sk.iconRef = null;
            if(sk.labelRef != null)
                sk.labelRef = null;
            if(sk.texture != null)
                sk.texture = null;
            if(sk.bufferB != null)
                sk.bufferB = null;
            if(sk.bufferA != null)
                sk.bufferA = null;
            if(sk.bufferC != null)
                sk.bufferC = null;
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
        int i = menu.selected;
        Flags lab = ((GameMain)GameUtils.app.game).world.flags;
        Engine.initLayout(pendingScreen);
        if(lab.confirmShown)
            lab.confirmed = true;
        lab.lastLevel = i;
        return super.isLocked(8);
    }

    public final boolean isLocked(int i)
    {
        boolean flag = false;
        // a mode not open yet (Achievements.done) is neither picked nor started
        if((i == 31 || i >= 34 && i <= 37) && !GameUtils.getProgress().done[menu.selected])
            return true;
        if(state3 != 0 && state3 != 8)
            switch(i)
            {
            case 4: // '\004'
                state3 = 7;
                Engine.initLayout(pendingScreen);
                GameUtils.setKey(1, -12, labelLayer);
                GameUtils.setKey(0, -10, valueLayer);
                flag = true;
                state3 = 1;
                break;

            case 31: // '\037'
            case 37: // '%'
                flag = beginTransition();
                state3 = 8;
                break;

            case 32: // ' '
                state3 = 2;
                flag = Engine.openDialog((byte)0, this);
                break;

            case 33: // '!'
                flag = Engine.openDialog((byte)1, this);
                state3 = 3;
                break;

            case 34: // '"'
                state3 = 4;
                if(menu.selected == 11)
                    flag = isLocked(35);
                else
                    flag = Engine.openDialog((byte)3, this);
                break;

            case 36: // '$'
                state3 = 6;
                flag = true;
                Flags lab = ((GameMain)GameUtils.app.game).world.flags;
                if(lab.alwaysConfirm || !lab.confirmed)
                {
                    Engine.openDialog((byte)2, this);
                    lab.confirmShown = true;
                } else
                {
                    flag = isLocked(37);
                }
                break;

            case 35: // '#'
                state3 = 5;
                int j = menu.selected;
                Flags lab1 = ((GameMain)GameUtils.app.game).world.flags;
                lab1.level = j;
                if(j == 11)
                    lab1.choice = 14;
                else
                    lab1.choice = ((LevelPanel)pendingScreen).list.selected;
                if(j == 11)
                    flag = isLocked(37);
                else
                    flag = isLocked(36);
                break;

            default:
                break;
            }
        if(!flag)
            flag = super.isLocked(i);
        return flag;
    }

    public final boolean hasResource()
    {
        if(super.hasResource())
        {
            Asset l = selectionBox.listener;
            if(l != null)
                return Engine.isLoaded(l);
        }
        return false;
    }

    public final boolean isActive()
    {
        if(super.isActive())
        {
            if(!Engine.isHeld((byte)2, ((GameMain)GameUtils.app.game).world.input))
                return true;
        }
        return false;
    }

    public final boolean canExit()
    {
        if(super.isActive())
        {
            if(!Engine.isHeld((byte)2, ((GameMain)GameUtils.app.game).world.input))
                return true;
        }
        return false;
    }

    public final void onPointer(int i, int j)
    {
        super.onPointer(i, j);
        if(activeScreen != null || pendingScreen == null || !GameUtils.isReady(pendingScreen))
            return;
        GameUtils.detach(prompt);
        pendingScreen.onShow();
        pendingScreen.prepare();
        Engine.addScreen(container, pendingScreen);
        if(state3 == 4)
        {
            index = menu.selected;
            boolean flag = false;
            if(stateFlags[3] > 0)
                flag = true;
            if(flag)
                GameUtils.applyBounds(stateFlags, pendingScreen);
            pendingScreen.active = !flag;
        }
        pendingScreen.layout();
        if(state3 == 3)
        {
            Stage screen = pendingScreen;
            short[] current = Engine.toArray(GameUtils.makeRect(screen.left, (short)(screen.top + screen.target.top), screen.width, screen.target.height));
            short j1 = (short)(Engine.readChild(Engine.loadReader(1802295), 2).height + 46);
            // Round the height up to a multiple of 8
            short rounded = (short)(j1 / 8 * 8);
            short padded;
            if(j1 != rounded)
                padded = (short)(rounded + 8);
            else
                padded = j1;
            short boxHeight = (short)(padded + 43);
            short[] wanted = Engine.toArray(GameUtils.makeRect((short)11, (short)((251 - boxHeight) / 2 + 24), (short)218, boxHeight));
            if(current[3] != wanted[3])
            {
                if(current[3] > wanted[3])
                {
                    short[] flags = stateFlags;
                    flags[0] = current[0];
                    flags[1] = current[1];
                    flags[2] = current[2];
                    flags[3] = current[3];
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
        if(time < 1013)
            time = 1013;
        return time;
    }

    public final int getExitTime()
    {
        int time = super.getExitTime();
        if(time < 550)
            time = 550;
        return time;
    }

    public final boolean dispatchEvent(Drawable2 element, int i, int j)
    {
        boolean handled = false;
        if(i == 1)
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
        return handled || super.dispatchEvent(element, i, j);
    }

    public final void onCreate()
    {
        super.onCreate();
        selectionBox = new SlideController((byte)1);
        SlideController box = selectionBox;
        box.listener = Engine.loadResourceId(1638450);
        box.handle = box.listener.record;
    }

    public final void onOpen()
    {
        super.onOpen();
        valueLayer = leftSoftkey;
        labelLayer = rightSoftkey;
        state3 = 0;
        GameUtils.setKey(7, 0, valueLayer);
        GameUtils.setKey(1, -12, labelLayer);
        Flags lab = ((GameMain)GameUtils.app.game).world.flags;
        lab.confirmShown = false;
        lab.mode = 1;
        lab.choice = 0;
        int level = lab.lastLevel;
        lab.level = level;
        index = level;
        background = new Player2(false);
        Menu3 list = menu;
        int selected = index;
        GameUtils.scrollTo((ScrollList) list, 0);
        Engine.selectItem(selected, false, false, true, list);
        Engine.bindRows(menu, background);
        Engine.setEnabled(false, menu.highlight);
        Achievements progress = GameUtils.getProgress();
        for(int i = 0; i < menu.itemCount; i++)
        {
            if(progress.done[i])
                GameUtils.getItem(i, menu).kind = 33;
        }
        Record reader = Engine.loadReader(resourceId);
        panel = new Gauge(0, 0, Engine.readStyle(Engine.loadReader(2031678), 4), false);
        Engine.setGaugeText(GameUtils.readText(reader, 3), panel);
        GameUtils.addGauge(container, panel);
        int left = 230 - panel.width;
        int top = 12 + (menu.height - panel.height) / 2;
        panel.offsetX = -panel.width;
        GameUtils.relayout(panel);
        panel.offsetY = 0;
        GameUtils.relayout(panel);
        cursor = new Actor2(container);
        cursor.clipping = true;
        Engine.setPosition((short)left, (short)top, cursor);
        cursor.setSize(panel.width, panel.height);
        GameUtils.setParent(cursor, (Element) panel);
        SlideController box = selectionBox;
        Actor2 parent = container;
        box.menu = menu;
        Record handle = box.handle;
        box.parent2 = GameUtils.readNode(handle, 0);
        GameUtils.setParent(parent, (Element) box.parent2);
        Engine.attachNode(box, box.parent2);
        box.volumeState = GameUtils.readList(handle, 1);
        Buffer2 normalFont = Engine.readFont(handle, 2);
        Buffer2 doneFont = Engine.readFont(handle, 3);
        int index = 4;
        Achievements unlocked = GameUtils.getProgress();
        for(int i = 0; i < 12; i++, index++)
        {
            Field entry = Engine.getField(handle, index);
            if(unlocked.done[i])
                entry.sets = (Font) (Object) doneFont;
            else
                entry.sets = (Font) (Object) normalFont;
            Engine.setText(entry.frameTimer, entry);
        }
        box.color = 21845334;
        box.curve = (ValueTable) GameUtils.readEntry(16, handle);
        if(box.mode == 1)
        {
            box.lastTarget = box.menu.selected;
            int slot = GameUtils.wrap(box.lastTarget - 3, 0, 12, 12);
            box.index = slot + 3;
            box.volumeState.set(0, box.curve.values[slot + 12]);
            GameUtils.app.game.scheduler.add(box);
        }
        Engine.setPosition((short)0, (short)320, selectionBox);
        Engine.linkMenu(menu, selectionBox, container);
        Record entryReader = Engine.loadReader(1638450);
        overlay = GameUtils.readNode(reader, 5);
        Engine.setEnabled(false, overlay);
        GameUtils.setParent((Actor2) selectionBox, (Element) overlay);
        menuView = new EffectSlot(this);
        EffectSlot view = menuView;
        view.spriteRef = overlay;
        view.iconRef = Engine.readImage(reader, 6);
        view.labelRef = Engine.readImage(reader, 7);
        view.texture = Engine.readImage(reader, 8);
        view.bufferB = Engine.readImage(reader, 9);
        view.bufferA = Engine.readImage(reader, 10);
        view.bufferC = Engine.readImage(reader, 11);
        selectionBox.host = menuView;
        entries = new Field[12];
        int next = 4;
        for(int i = 0; i < 12; i++)
            entries[i] = Engine.getField(entryReader, next++);
        scrollBar = new ProgressOverlay(container);
    }

    public final int getStepCount()
    {
        return 2 + (background.lastY * 3 + 3 + 1) + 7 + super.getStepCount();
    }
}

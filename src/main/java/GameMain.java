public final class GameMain extends Ctx {

    public GameState world;

    public GameMain() {
        GameUtils.app.seed = (int) System.currentTimeMillis();

        world = new GameState();
        world.buttons = new ButtonInput();
        world.player = new PlayerState();
        world.language = new ScoreBoard();
        world.resources = new ResourceBank();
        world.cursor = new Cursor();
        world.pair = new ButtonPair();
        world.events = new EventQueue();
        world.flags = new Flags();
        world.config = world.flags;
        world.timer = new Timer2();
        world.camera = new Camera();
        world.palette = new Palette2();
        world.messages = new MessageBox();
        world.inventory = new Inventory();
        world.menus = new Menus();
        world.menus.messages = world.messages;
        world.menus.inventory = world.inventory;
        world.dialog = new Dialog();
        scheduler.add(world.dialog);
        world.screens = new ScreenManager();

        world.controls = new ControlState[26];
        world.cards = new Cards();

        // each control is stored at the index it was registered with
        ControlState control = new SlotMenu();
        Engine.registerControl(0, new int[]{15, 14, 15, 16}, 4, 2, control);
        world.controls[control.index] = control;

        control = new AttackCommand();
        Engine.registerControl(7, new int[]{15, 14, 16, 7}, 4, 3, control);
        world.controls[control.index] = control;

        control = new ExitCommand();
        Engine.registerControl(6, new int[]{15, 14, 16, 8}, 4, 0, control);
        world.controls[control.index] = control;

        control = new ScrollBar();
        Engine.registerControl(8, new int[]{15, 14, 16, 16}, 4, 0, control);
        world.controls[control.index] = control;

        control = new OptionSetting();
        Engine.registerControl(14, new int[]{15, 14, 15, 11}, 4, 1, control);
        world.controls[control.index] = control;
        control = new OptionSetting();
        Engine.registerControl(15, new int[]{15, 14, 15, 12}, 4, 1, control);
        world.controls[control.index] = control;
        control = new OptionSetting();
        Engine.registerControl(16, new int[]{15, 14, 15, 13}, 4, 1, control);
        world.controls[control.index] = control;
        control = new OptionSetting();
        Engine.registerControl(17, new int[]{15, 14, 15, 14}, 4, 1, control);
        world.controls[control.index] = control;
        control = new OptionSetting();
        Engine.registerControl(18, new int[]{15, 14, 16, 9}, 4, 0, control);
        world.controls[control.index] = control;

        control = new StageEventHandler();
        Engine.registerControl(19, new int[]{12, 10, 16, 14}, 4, 0, control);
        world.controls[control.index] = control;
        control = new StageEventHandler();
        Engine.registerControl(20, new int[]{12, 13, 9, 12}, 4, 0, control);
        world.controls[control.index] = control;
        control = new StageEventHandler();
        Engine.registerControl(21, new int[]{10, 10, 9, 15}, 4, 0, control);
        world.controls[control.index] = control;
        control = new StageEventHandler();
        Engine.registerControl(22, new int[]{14, 10, 13, 14}, 4, 0, control);
        world.controls[control.index] = control;
        control = new StageEventHandler();
        Engine.registerControl(23, new int[]{11, 10, 15, 11}, 4, 0, control);
        world.controls[control.index] = control;
        control = new StageEventHandler();
        Engine.registerControl(24, new int[]{11, 10, 15, 13}, 4, 0, control);
        world.controls[control.index] = control;
        control = new StageEventHandler();
        Engine.registerControl(25, new int[]{15, 11, 14, 14}, 4, 0, control);
        world.controls[control.index] = control;

        world.blinker = new Blinker();
        world.input = new Input();
        world.statusBar = new StatusBar();
        world.board = new Board2();
        // the statistics under the name the tips and the results timer read them by
        world.stats.counts = world.board.counters;
        world.handlers = new Handler[2];
        world.handlers[0] = new InputState();
        world.handlers[1] = new Achievements();
        world.weather = new Weather();

        GameUtils.app.host.grid.register(this);
        new PanelSetup();
    }

    public final void processCommands(int time, int delta){
        EventQueue queue = this.world.events;
        GameMain host = (GameMain)GameUtils.app.host;
        int event = this.world.events.events[this.world.events.readIndex];
		if (event == 2)
		{
			Cursor cursor = host.world.cursor;
			if (!queue.busy)
			{
				cursor.asset = Engine.loadAsset(0);
				queue.busy = true;
			}
			
			if (cursor.asset != null && Engine.isLoaded(cursor.asset))
			{
				GameUtils.setLoadingShown(true,cursor);
				Engine.popEvent(queue);
			}
		}
		if (event == 4)
		{
			ButtonPair pair = host.world.pair;
			Engine.startSequence(0, pair.second); 
			Engine.startSequence(0, pair.first);  
			if (pair.first.rank > pair.second.rank)
			{
				Engine.chainSequence(pair.second.link, pair.first.link);
				
				pair.second = null;
				pair.second = pair.first;
				pair.first = null;
			}
			else
			{
				Engine.chainSequence(pair.first.link, pair.second.link); 
				pair.first  = null;
			}
			for(int index =0;index<6;++index){
			switch (index){
				case 0:{
					ScoreBoard holder = host.world.language;
					DataStream dataStream = Engine.openStream(0, pair.second);
					if (dataStream.ready){
					boolean hintsEnabled = Engine.readInt(dataStream) == 1;
					int language = GameUtils.readVarInt(dataStream);
						int level = GameUtils.readVarInt(dataStream);
						Engine.setPlayerReady(hintsEnabled, ((GameMain)GameUtils.app.host).world.player);
						Engine.setLanguage((short)language, holder);
						GameUtils.setLevelValue((short)level);
					}
				}
				break;
				case 1:{
					Flags flags = host.world.flags;
					DataStream dataStream = Engine.openStream(1, pair.second);
					if (dataStream.ready){
						flags.flagC = Engine.readInt(dataStream) == 1;
						flags.flagD = Engine.readInt(dataStream) == 1;
						flags.flagF = Engine.readInt(dataStream) == 1;
						flags.value = Engine.readInt(dataStream);
					}
				}
				break;
				case 2:{
					StatusBar statusBar = host.world.statusBar;
					DataStream dataStream = Engine.openStream(2, pair.second);
					if (dataStream.ready){
						statusBar.value = GameUtils.readVarInt(dataStream);
						for(int i=0;i<8;++i)
							statusBar.slots[i]=GameUtils.readVarInt(dataStream);
						Engine.applyOptions(statusBar, host.world.input);
					}
				}
				break;
				case 3:{
					Board2 board = host.world.board;
					DataStream dataStream = Engine.openStream(3, pair.second);
					if (dataStream.ready){
						for(int i=0;i<65;++i)
							board.cells[i]=GameUtils.readVarInt(dataStream);
					}
				}
				break;
				case 4:{
					Handler[] handlers = host.world.handlers;
					DataStream dataStream = Engine.openStream(4, pair.second);
					if (dataStream.ready){
						for(int i=0;i<2;++i)
							handlers[i].onTouchDown(dataStream);
					}
				}
				break;
				case 5:{
					Weather weather = host.world.weather;
					DataStream dataStream = Engine.openStream(5, pair.second);
					if (dataStream.ready){
						weather.band = Engine.readInt(dataStream);
						weather.step = GameUtils.readVarInt(dataStream);
						weather.hintIndex = GameUtils.readVarInt(dataStream);
						weather.remarkIndex = GameUtils.readVarInt(dataStream);
					}
				}
				break;
				default:
				break;
			}
			}
			
			event = Engine.popEvent(queue);
			
		}
		if (event == 5)
		{
						ButtonInput buttons = host.world.buttons;
						
						short language;
						if (buttons.state != 2)
						{
							language=buttons.state;
						}
						else
						{
							language=GameUtils.getLocale();
						}
						boolean changed = language != 2 && language != 1 && language != GameUtils.getLanguage();
						
						if (changed)
						{
							Engine.setLanguage(language, host.world.language);
						}
						
						event = Engine.popEvent(queue);
						
		}
		if (event == 7)
		{
			int impl = 0;
			Parser values = new Parser();
			Text property = new Text(GameUtils.readAppProperty(Engine.textOf("MG_Impl")));
			new Text(GameUtils.readAppProperty(Engine.textOf("MG_Impl")));
			int len = GameUtils.zeroTermLength(property.chars);
			int start = 0;
			int end = len - 1;
			// trim leading and trailing whitespace
			for (; ; ++start)
			{
				if (start < len)
				{
					short c = property.chars[start];
					boolean space =c == 32 || c == 9 || c == 10 || c == 13;
					if (!space)
					{
						break;
					}
				}
				else
				{
					break;
				}
			}
			for (; ; --end)
			{
				if (end > start)
				{
					short c = property.chars[end];
					boolean space = c == 32 || c == 9 || c == 10 || c == 13;
					if (!space)
					{
						break;
					}
				}
				else
				{
					break;
				}
			}
			if (start > 0 || end < len - 1)
			{
				short[] trimmed = GameUtils.substringBytes(start, end - start + 1, property);
				Engine.assignText(trimmed, property);
			}
			Engine.normalizeText(property);
			if (Engine.textEquals(values.first, property))
			{
				impl = 0;
			}
			else if (Engine.textEquals(values.second, property))
			{
				impl = 1;
			}
			else if (Engine.textEquals(values.third, property))
			{
				impl = 2;
			}
			else if (Engine.textEquals(values.fourth, property))
			{
				impl = 3;
			}
			Engine.applyInput(impl, host.world.input);
			
			event = Engine.popEvent(queue);
			
		}
		if (event == 8)
		{
			GameUtils.dispatchCommand(-1,host.world.menus);
			event = Engine.popEvent(queue);
		}
		if (event == 9)
		{
			GameUtils.releaseActor(this);
			this.world.events = null;
		}
    }

    public final void resetPanels(){
        for(int index =0;index<6;++index){
        Engine.updatePair(index, this.world.pair);
        }
        Engine.startSequence(1, this.world.pair.second);
    }

    public final void pause(){
        PlayerState player = ((GameMain)GameUtils.app.host).world.player;
        Engine.resetPlayer(player);
        player.locked = false;
        // the music stops while the canvas is hidden (volume 0); showMenu gives the options' back
        GameUtils.applyVolume(0);
        GameUtils.dispatchCommand(-13, this.world.menus);
    }

    public final void showMenu(){
        GameUtils.applyVolume(this.world.input.volume);
        GameUtils.dispatchCommand(-14, this.world.menus);
    }
    
    /**
     * The boot events run once a frame until the last one releases the app from the schedule.
     */
    public final void tick(int time, int delta){
        if (world.events != null)
            processCommands(time, delta);
    }

    /**
     * A key goes to the typed key codes first, then to the key state and the widgets; the keys
     * no widget took go to the screen shown (handleKey).
     */
    public final void onKey(int code, boolean down){
        int key = keyId(code);
        if (down)
            matchControls(key);
        // the key state keeps the key id and the action it is bound to (5 select, 6 back)
        if (world.input != null)
        {
            world.input.pressed[key & 31] = down;
            if (keyActions[key & 31] != 0)
                world.input.pressed[keyActions[key & 31]] = down;
        }
        Drawable2 target = focus != null ? focus : layer;
        // a focused widget that left the app's tree (its panel went) takes no more keys
        if (target != layer && !Engine.isTarget(target, this))
        {
            clearFocus();
            target = layer;
        }
        // what no widget takes reaches the app (handleKey) and goes on to the screen shown
        boolean taken = GameUtils.sendEvent(target, down ? -119 : -121, key, target);
        Context2 screen = world.screens.current;
        // the select key picks the focused item: its widgets hear of it (-127), then the screen
        // gets the item's command
        if (!taken && down && keyActions[key & 31] == 5 && focus != null)
        {
            taken = GameUtils.sendEvent(focus, -127, 1, focus);
            if (!taken && focus instanceof SelectableItem && ((SelectableItem) focus).code != 0)
            {
                int command = ((SelectableItem) focus).code;
                if (screen != null)
                    taken = screen.isLocked(command);
                // what no screen takes goes up the widgets to the app (-109 exit)
                if (!taken)
                    taken = GameUtils.sendEvent(focus, command, 0, focus);
            }
        }
    }

    /**
     * Moves every registered key code on by the key; a code typed to its end fires, at once or
     * (mode above 0) with the next digit key as its argument.
     */
    public final void matchControls(int key){
        ControlState[] controls = world.controls;
        for (int i = 0; i < controls.length; i++)
        {
            ControlState control = controls[i];
            if (control == null || control.values == null)
                continue;
            int count = control.values.length;
            if (control.x == count)
            {
                // waiting for the argument: mode 3 takes the key itself, the others a digit key
                // (ids 7-16 are 0-9)
                control.x = 0;
                if (control.y == 3)
                    control.onEvent(key);
                else if (key >= 7 && key <= 16)
                    control.onEvent(key - 7);
                else
                    control.onReset();
                continue;
            }
            if (control.values[control.x] == key)
                control.x++;
            else
                control.x = control.values[0] == key ? 1 : 0;
            if (control.x == count)
            {
                if (control.y == 0)
                {
                    control.x = 0;
                    control.onEvent(0);
                }
            }
        }
    }

    /**
     * Asks the app to end: the stop event (5) is posted, and the frame that takes it ends the
     * loop and the MIDlet (Ctx.onFrameEvent).
     */
    public final void quit(){
        GameUtil.startIfIdle(Engine.loop);
    }

    /**
     * The overlay over the top menu closed: the screens are drawn again.
     */
    public final void closeOverlay(){
        Engine.invalidate(this);
    }

    /**
     * A panel was made: it is drawn with the next frame.
     */
    public final void initStage(){
        Engine.invalidate(this);
    }

    public final boolean handleKey(Drawable2 source,int key,int type){
		boolean handled = false;
		if (key == -109)
		{
			Engine.exitGame(this);
			handled=true;
		
		}
		// the more-games item
		if (key == -42)
		{
			Engine.openMoreGames(world);
			handled = true;
		}
		// an event no widget took (a key, say) goes to the screen shown
		if (!handled)
			handled = world.screens.onKey(source, key, type);
		return handled;
    }

	/**
	 * Resets the board state the C board scene keeps in the world: marks cleared, every slot
	 * free.
	 */
	public void reset() {
		GameUtil.fillShorts(world.marks, 0, 29);
		world.markCount = 0;
		for (short s = 0; s < 29; s++) {
			world.slots[s] = 0;
		}
	}

    /** The main menu's controller state (C's GameUtil.createScreen/createItem read it). */
    public MainController menuState = new MainController();

    // ---- family C's name (ResetAction) ----
    /** The app ends as quit does. */
    public final void restart() {
        quit();
    }

    /** Readies the app for a screen switch: no widget of the screen being left keeps the focus. */
    public void prepareSwitch() {
        clearFocus();
    }

	/**
	 * The app is drawn anew: refresh under the mode select's name.
	 */
	public void redraw()
	{
		refresh();
	}

}

/**
 * The one screen base: ScreenManager moves every screen through states 0-9 (0 new, 1 loading,
 * 2 fading, 3 building, 4 showing, 5 fading in, 6 current, 7 leaving, 8 left, 9 fading out).
 */
public abstract class Context2 extends BaseView
{
	// Kind bits read by Util.hasType: 1 closes by itself, 2 plays enter and leave timelines, 4
	// message box, 8 dialog, 16 full-screen play.
	public static final int KIND_TIMED = 1;

	// Steps of the loading fade that ScreenManager runs before a screen is built and after it is
	// gone.
	public static final int FADE_STEPS = 4;

	// The key ids (translateKeyCode) of the left and right soft keys.
	public static final int KEY_SOFT_LEFT = 26;
	public static final int KEY_SOFT_RIGHT = 27;

	public int screenId;
	public int resourceId;
	// ScreenManager's state, 0-9 as above
	public int state;
	public int kind;
	// The kind bits under B's name (Util.hasType reads both).
	public int style;

	// The screen's asset (its entry once loaded) and the entry reader of it: the objects of the
	// entry are the screen's widgets, object 0 the root, object 1 the soft-key bar.
	public Asset resource;
	public Asset record;
	public Asset session;
	public Record screenData;
	public Record layout;
	public Record screenRecord;

	// The widget tree that ScreenManager puts under the app while the screen is shown, and the
	// container that panels of the screen are attached to (the same widget under A's names).
	public Widget root;
	public Actor2 layer;
	public Actor2 container;
	public Actor2 dialog;

	// The soft keys, each under both of A's names.
	public Panel2 leftPanel;
	public Panel2 rightPanel;
	public Panel2 leftSoftkey;
	public Panel2 rightSoftkey;
	public Panel2 leftKey;
	public Panel2 rightKey;

	// Ticks the screen (tick/update) while it is in the app's scheduler; screens add and remove
	// it themselves.
	public ViewProxy ticker;
	public ViewProxy callback;

	// The key or command the screen took last, and whether keys reach it.
	public int lastEvent;
	public boolean keysEnabled;
	// Sort order among screens that are shown at once (higher on top).
	public int priority;
	// The widget a leaving menu or dialog hands over to be shown while the next screen loads.
	public Widget2 result;

	// Progress of the loading fade (0..FADE_STEPS) and the times the enter and leave timelines
	// started.
	public int fadeStep;
	public long enterStart;
	public long exitStart;
	public int exitDelay;

	public Context2(int screenId, int resourceId)
	{
		this.screenId = screenId;
		this.resourceId = resourceId;
		this.state = 0;
		this.ticker = new ViewProxy();
		this.ticker.delegate = this;
		this.callback = this.ticker;
	}

	// ---- loading (state 0 -> 1 -> 2) --------------------------------------------------------

	/**
	 * Asks for the screen's asset; begin, loadResource and onCreate are the same step under the
	 * names the families call it by, each passing on to the next.
	 */
	public void load()
	{
		begin();
	}

	public void begin()
	{
		loadResource();
	}

	public void loadResource()
	{
		onCreate();
	}

	public void onCreate()
	{
		if (this.resource == null && this.resourceId != 0) {
			this.resource = Engine.loadAsset(this.resourceId);
			this.record = this.resource;
			this.session = this.resource;
		}
	}

	/**
	 * Whether everything the screen asked for has arrived.
	 */
	public boolean isLoaded()
	{
		return isReady();
	}

	public boolean isReady()
	{
		return hasResource();
	}

	public boolean hasResource()
	{
		return this.resourceId == 0 || this.resource != null && Engine.isLoaded(this.resource);
	}

	/**
	 * Starts the loading fade again from its first step.
	 */
	public void restart()
	{
		this.fadeStep = 0;
	}

	/**
	 * One step of the loading fade: direction 0 covers the screen before the new one is built,
	 * 1 the one after the old one left. True once the fade is through.
	 */
	public boolean fade(int direction)
	{
		if (this.fadeStep < FADE_STEPS) {
			this.fadeStep++;
		}
		Ctx app = Engine.host.game;
		if (app != null) {
			Engine.invalidate(app);
		}
		return this.fadeStep >= FADE_STEPS;
	}

	// ---- building (state 3 -> 4) ------------------------------------------------------------

	/**
	 * Makes the widget tree from the loaded entry: object 0 is the root, object 1 the soft-key
	 * bar whose first two children are the left and right soft keys. Then the hooks.
	 */
	public void build()
	{
		Record entry = this.resource != null ? this.resource.record : null;
		this.screenData = entry;
		this.layout = entry;
		this.screenRecord = entry;
		Object top = objectAt(entry, 0);
		if (top instanceof Actor2) {
			this.layer = (Actor2) top;
		} else {
			this.layer = new Actor2();
			this.layer.width = (short) Engine.surface.size[0];
			this.layer.height = (short) Engine.surface.size[1];
			if (top instanceof Widget2) {
				this.layer.add((Widget2) top);
			}
		}
		this.container = this.layer;
		this.dialog = this.layer;
		this.root = this.layer;
		this.leftPanel = new Panel2();
		this.rightPanel = new Panel2();
		// the bar's first two containers are the keys (a picture under them is passed over); a
		// key's first text is its label
		Object bar = objectAt(entry, 1);
		for (int i = 0; bar instanceof Widget && i < ((Widget) bar).childCount(); i++) {
			Widget2 child = ((Widget) bar).childAt(i);
			if (child instanceof Actor2) {
				Panel2 key = this.leftPanel.view == null ? this.leftPanel : this.rightPanel.view == null ? this.rightPanel : null;
				if (key == null) {
					break;
				}
				key.view = (Actor2) child;
				for (int j = 0; j < key.view.childCount() && key.label == null; j++) {
					if (key.view.childAt(j) instanceof Field) {
						key.label = (Field) key.view.childAt(j);
					}
				}
			}
		}
		this.leftSoftkey = this.leftPanel;
		this.rightSoftkey = this.rightPanel;
		this.leftKey = this.leftPanel;
		this.rightKey = this.rightPanel;
		createDialog();
	}

	/**
	 * Object index of the entry, or null when the entry or the object is missing.
	 */
	public static Object objectAt(Record entry, int index)
	{
		if (entry == null || entry.objects == null || index < 0 || index >= entry.objects.length) {
			return null;
		}
		return entry.objects[index];
	}

	/**
	 * Hook after the tree is made; onOpen is its other name.
	 */
	public void createDialog()
	{
		onOpen();
	}

	public void onOpen()
	{
		// The soft keys start without a label or command until setup gives them one.
		setSoftKey(7, 0, this.leftPanel);
		setSoftKey(7, 0, this.rightPanel);
	}

	/**
	 * Sets a soft key's label and command and shows the label's frame on its widget.
	 */
	public static void setSoftKey(int icon, int command, Panel2 key)
	{
		if (key == null) {
			return;
		}
		key.icon = icon;
		key.command = command;
		if (key.view != null) {
			key.view.setVisible(icon != 7);
		}
		// the label holds a line for each icon and shows the icon's line (it does not scroll)
		if (key.label != null && icon != 7) {
			Toolbox.stopScroll(key.label);
			key.label.ix = (short) icon;
			Engine.invalidate(key.label);
		}
	}

	/**
	 * Gives the built screen its keys and places it (arrange); the screens add their own setup.
	 */
	public void setup()
	{
		this.keysEnabled = false;
		prepare();
		arrange();
	}

	/**
	 * Binds the screen's keys; the self-closing screens bind none.
	 */
	public void prepare()
	{
		reset();
	}

	public void reset()
	{
		bindKeys();
	}

	public void bindKeys()
	{
		// A screen set up again has taken no key or command yet; the soft keys are its keys.
		this.lastEvent = 0;
	}

	/**
	 * Lays the tree out over the whole display; finishDialog is the same step under GameScene's
	 * name.
	 */
	public void arrange()
	{
		finishDialog();
	}

	public void finishDialog()
	{
		if (this.root != null) {
			this.root.x = 0;
			this.root.y = 0;
			this.root.setSize((short) Engine.surface.size[0], (short) Engine.surface.size[1]);
		}
	}

	// ---- showing (state 4 -> 5 -> 6) --------------------------------------------------------

	/**
	 * Called once the tree is under the app: the tree is shown.
	 */
	public void show()
	{
		onAttach();
		onShow();
		onAppear();
		refreshSlots();
	}

	/**
	 * The screen's sounds as it comes up: a screen with music of its own starts it here
	 * (Toolbox.refreshSlot); the others leave the music playing as it is.
	 */
	public void refreshSlots()
	{
	}

	public void onAttach()
	{
		updatePainter();
	}

	/**
	 * The screen has appeared under the app (after its shown hooks); keys reach it only once it
	 * is activated.
	 */
	public void onAppear()
	{
		this.keysEnabled = false;
	}

	public void onShow()
	{
		onUpdate();
	}

	public void onUpdate()
	{
		if (this.layer != null) {
			Engine.invalidate(this.layer);
		}
	}

	/**
	 * Redraws the screen as it stands now (after a panel over it closed, say).
	 */
	public void updatePainter()
	{
		if (this.layer != null) {
			Engine.invalidate(this.layer);
		}
	}

	/**
	 * Starts the enter timeline: onStart prepares it, onResume plays it.
	 */
	public void startFadeIn()
	{
		this.enterStart = System.currentTimeMillis();
		onStart();
		onResume();
	}

	public void onStart()
	{
		// A screen without an enter timeline shows at once: the enter time counts from here.
		this.enterStart = System.currentTimeMillis();
	}

	public void onResume()
	{
		this.enterStart = System.currentTimeMillis();
	}

	/**
	 * True once the enter timeline is through.
	 */
	public boolean isShown()
	{
		return isActive();
	}

	public boolean isActive()
	{
		return isIdle();
	}

	public boolean isIdle()
	{
		return System.currentTimeMillis() - this.enterStart >= getEnterTime();
	}

	public int getEnterTime()
	{
		return 0;
	}

	public int getExitTime()
	{
		return 0;
	}

	public int getKind()
	{
		return 2;
	}

	public int getStepCount()
	{
		return 2;
	}

	/**
	 * The screen became the current one: the enter timeline is cleared up (onPause) and the keys
	 * reach it.
	 */
	public void activate()
	{
		onPause();
		this.keysEnabled = true;
	}

	public void onPause()
	{
		onLeave();
	}

	public void onLeave()
	{
		if (this.leftPanel != null && this.leftPanel.view != null) {
			this.leftPanel.view.setVisible(this.leftPanel.icon != 7);
		}
		if (this.rightPanel != null && this.rightPanel.view != null) {
			this.rightPanel.view.setVisible(this.rightPanel.icon != 7);
		}
	}

	/**
	 * The screen starts its work (unless another one is already waiting to replace it).
	 */
	public void start()
	{
		onRefresh();
	}

	public void onRefresh()
	{
		updatePainter();
	}

	// ---- while current ----------------------------------------------------------------------

	/**
	 * Each frame while the ticker is scheduled: tick, onPointer and update are one step under
	 * three names.
	 */
	public void resize(int time, int delta)
	{
		tick(time, delta);
	}

	public void update(int time, int delta)
	{
		resize(time, delta);
	}

	public void tick(int time, int delta)
	{
		onPointer(time, delta);
	}

	public void onPointer(int time, int delta)
	{
		onTick();
	}

	public void onTick()
	{
		// A screen without timers of its own has nothing to step; its widgets tick themselves.
	}

	/**
	 * A key went down (key id of translateKeyCode): the soft keys send their commands.
	 */
	public boolean isKeyHeld(int key)
	{
		if (!this.keysEnabled) {
			return false;
		}
		this.lastEvent = key;
		if (key == KEY_SOFT_LEFT && this.leftPanel != null && this.leftPanel.icon != 7) {
			return isLocked(this.leftPanel.command);
		}
		if (key == KEY_SOFT_RIGHT && this.rightPanel != null && this.rightPanel.icon != 7) {
			return isLocked(this.rightPanel.command);
		}
		return handlesKey(key);
	}

	/**
	 * A key was released.
	 */
	public boolean isSoftKey(int key)
	{
		return this.keysEnabled && (key == KEY_SOFT_LEFT || key == KEY_SOFT_RIGHT);
	}

	/**
	 * A key that no subclass took; the base takes none.
	 */
	public boolean handlesKey(int key)
	{
		return processKey(key);
	}

	public boolean processKey(int key)
	{
		return handleAction(key);
	}

	public boolean handleAction(int key)
	{
		return false;
	}

	/**
	 * A command (from a soft key, a menu item or the screen itself): isLocked, onCommand and
	 * handleCommand are one step under three names. What no screen takes goes to the app's
	 * command routing.
	 */
	public boolean isLocked(int command)
	{
		return onCommand(command);
	}

	public boolean onCommand(int command)
	{
		return handleCommand(command);
	}

	public boolean handleCommand(int command)
	{
		if (command == 0) {
			return false;
		}
		this.lastEvent = command;
		return GameUtils.dispatchCommand(command, ((GameMain) Engine.host.game).world.menus);
	}

	/**
	 * The back command: the same as command -2.
	 */
	public void goBack()
	{
		isLocked(-2);
	}

	/**
	 * A widget event from the screen's tree (1 = the widget closed); the base takes none.
	 */
	public boolean dispatchEvent(Drawable2 source, int event, int arg)
	{
		return false;
	}

	// ---- leaving (state 6 -> 7 -> 8 -> 2 -> 9 -> 0) -----------------------------------------

	/**
	 * Starts the leave timeline after delay milliseconds; the keys no longer reach the screen.
	 */
	public void beginExit(int delay)
	{
		this.keysEnabled = false;
		this.exitStart = System.currentTimeMillis();
		this.exitDelay = delay;
		onKeyPress(delay);
	}

	public void onKeyPress(int delay)
	{
		this.exitDelay = delay;
	}

	/**
	 * Plays the leave timeline; the soft keys go.
	 */
	public void onExit()
	{
		onHide();
	}

	public void onHide()
	{
		if (this.leftPanel != null && this.leftPanel.view != null) {
			this.leftPanel.view.setVisible(false);
		}
		if (this.rightPanel != null && this.rightPanel.view != null) {
			this.rightPanel.view.setVisible(false);
		}
	}

	/**
	 * True once the leave timeline is through.
	 */
	public boolean isExitDone()
	{
		return canExit();
	}

	public boolean canExit()
	{
		return isDone();
	}

	public boolean isDone()
	{
		return System.currentTimeMillis() - this.exitStart >= this.exitDelay + getExitTime();
	}

	/**
	 * Releases what the screen made and asked for; releaseResources, onStop, onDone and
	 * onDestroy are the same step under the families' names.
	 */
	public void unload()
	{
		releaseResources();
		this.exitStart = 0;
		this.enterStart = 0;
	}

	public void releaseResources()
	{
		onStop();
	}

	public void onStop()
	{
		onDone();
	}

	public void onDone()
	{
		onDestroy();
	}

	public void onDestroy()
	{
		Ctx app = Engine.host.game;
		if (app != null) {
			app.scheduler.remove(this.ticker);
		}
		if (this.resource != null) {
			Engine.releaseAsset(this.resource);
			this.resource = null;
			this.record = null;
			this.session = null;
		}
		this.screenData = null;
		this.layout = null;
		this.screenRecord = null;
		this.layer = null;
		this.container = null;
		this.dialog = null;
		this.leftPanel = null;
		this.rightPanel = null;
		this.leftSoftkey = null;
		this.rightSoftkey = null;
		this.leftKey = null;
		this.rightKey = null;
	}
	/**
	 * The sound went on from a panel of this screen: the screen's music plays again at the new
	 * volume (refreshSlots).
	 */
	public void click()
	{
		refreshSlots();
	}

	/**
	 * Whether the screen can go on with preload group index (0 the shared pictures): a screen
	 * that needs nothing of a group can.
	 */
	public boolean canHandle(int index)
	{
		return true;
	}

}

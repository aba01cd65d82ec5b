import java.util.Vector;

public class Menu extends Context2
{
    public Asset sprite;
    public Dialog input = ((GameMain)GameUtils.app.game).world.dialog;
    public ItemList list;
    // the timeline under the name the screens put their clips on (the same ItemList as list)
    public ItemList timeline;
    // the soft keys, the screen's tree and its entry under the names the dialogs read
    public Panel2 leftTarget;
    public Panel2 rightTarget;
    public Actor2 source;
    public Record reader;
    // the screen's tree under the names the lists and panels are looked up in
    public Actor2 target;
    public Actor2 context;

    public int getKind()
    {
	return 2;
    }

    public int startX()
    {
	return 0;
    }

    public int startY()
    {
	return 0;
    }

    public void onStart()
    {
	list = new ItemList(getKind());
	timeline = list;
	Engine.openList((byte)2, list, startX(), input);
	playExitAnimation();
    }

    /**
     * Puts the screen's own clips on the enter timeline, once it is made.
     */
    public void playExitAnimation()
    {
    }

    /**
     * Called from setup, for the screens that lay out more of their own.
     */
    public void onLayout2()
    {
    }

    public void onKeyPress(int delay)
    {
	list = new ItemList(getRows());
	timeline = list;
	Engine.openList((byte)2, list, startY(), input);
    }

    public int getRows()
    {
	return 2;
    }

    /**
     * Whether row i of the screen's list can be picked; every row can, unless a screen says no.
     */
    public boolean isItemEnabled(int i)
    {
	return true;
    }

    public void onResume()
    {
	super.onResume();
	GameUtils.showDialog((byte)2, (byte)1, false, 100, input);
    }

    public boolean canExit()
    {
	if (super.isActive() && !Engine.isDialogOpen((byte)2, input)) {
	    return true;
	}
	return false;
    }

    public void onPause()
    {
	if (screenId != 22) {
	    GameUtils.startMotionEffects(true, leftPanel.view);
	    Engine.setVisible(true, (Drawable2)leftPanel.view);
	}
	GameUtils.startMotionEffects(true, rightPanel.view);
	Engine.setVisible(true, (Drawable2)rightPanel.view);

	clearList();
    }

    public Menu(int menuId, int mode)
    {
	super(menuId, mode);
	kind = 2;
    }

    public void releaseResources()
    {
	clearList();

	if (sprite != null) {
	    GameUtils.clearLine(sprite);
	    sprite = null;
	}

	super.releaseResources();
    }

    public boolean hasResource()
    {
	boolean loaded = false;

	if (sprite != null) {
	    loaded =  Engine.isLoaded(sprite);
	}

	if (super.hasResource() && loaded) {
	    if (Engine.isSkippable(this) || ((GameMain)GameUtils.app.game).world.player.inventory.asset != null && Engine.isLoaded(((GameMain)GameUtils.app.game).world.player.inventory.asset)) {
		return true;
	    }
	}

	return false;
    }

    public void onShow()
    {
	super.onShow();

		if (Engine.hintsEnabled()) {
			PlayerState player = ((GameMain)GameUtils.app.game).world.player;
			Engine.hideHint(player);
			player.hintShown = false;
		}
    }

    public void onMenuChanged()
    {
	PlayerState player = ((GameMain)GameUtils.app.game).world.player;

		if (Engine.hintsEnabled() && !player.hintShown && !Engine.isSkippable(this) && player.inventory.asset != null && Engine.isLoaded(player.inventory.asset)) {
			player.hintShown = true;
			Engine.showHint(0, true, player);
		}
    }

    public void clearList()
    {
	if (list != null) {
	    for (int i = 0; i < list.items.size(); i++) {
		list.items.elementAt(i);
	    }

	    ActorList childList = list;
	    Vector items = childList.items;
	    for (int i = 0; i < items.size(); i++) {
		if ((Actor)items.elementAt(i) != null) {
		    childList.remove((Actor)items.elementAt(i));
		}
	    }

	    GameUtils.closeDialog((byte)2, ((GameMain)GameUtils.app.game).world.dialog);
	    list = null;

	    list = null;
	}
    }

    public void loadResource()
    {
	super.loadResource();

	sprite = Engine.loadAsset(1212453);
	if (!Engine.isSkippable(this) && ((GameMain)GameUtils.app.game).world.player.inventory.asset == null) {
	    ((GameMain)GameUtils.app.game).world.player.inventory.asset = Engine.loadAsset(491535);
	}
    }

    public void createDialog()
    {
	super.createDialog();
	leftTarget = leftSoftkey;
	rightTarget = rightSoftkey;
	source = layer;
	target = layer;
	context = layer;
	reader = screenData;
    }

    /**
     * A widget event of the screen's tree; handleItem and handleInput are its other names.
     */
    public boolean dispatchEvent(Drawable2 item, int action, int arg)
    {
	return handleItem(item, action, arg);
    }

    public boolean handleItem(Drawable2 item, int action, int arg)
    {
	return handleInput(item, action, arg);
    }

    public boolean handleInput(Drawable2 item, int action, int arg)
    {
	return super.dispatchEvent(item, action, arg);
    }

    public void setup()
    {
	super.setup();

	onMenuChanged();

	GameUtils.startMotionEffects(false, rightPanel.view);
	Engine.setVisible(false, (Drawable2)rightPanel.view);

	GameUtils.startMotionEffects(false, leftPanel.view);
	Engine.setVisible(false, (Drawable2)leftPanel.view);
    }

    public void onHide()
    {
	super.onHide();
	GameUtils.showDialog((byte)2, (byte)1, false, 100, input);
    }

    public boolean isActive()
    {
	if (super.isActive() && !Engine.isDialogOpen((byte)2, input)) {
	    return true;
	}
	return false;
    }
}

/**
 * Base panel shown over a Context2 screen. The constructor stores the screen and two panels, and
 * init creates the counter and the palette. Subclasses read their widgets in onShow and onHide.
 * layout fits the scroll list and the label highlight, restarts the timer and ends in reset, and
 * dispose releases everything in turn. tick runs a state machine: state 2 counts the timer down
 * and notifies the stage at zero, state 1 waits for the dialog and then resets, and state 3 waits
 * for it and then detaches.
 */
public class Stage extends Actor2
{
    public Context2 host;
    public boolean active;
    public int timer;
    public int resetValue;
    public int state;

    public Panel2 stripLayer;
    public Panel2 back;

    public Actor2 root;
    public ScrollList target;
    public Actor2 focus;
    public Asset resource;
    public ShapeRenderer label;
    public ShapeRenderer layoutBuffer;

    public Counter input;
    public Palette overlay;

    // the soft keys under the names the panels use (the same two Panel2s), and whether the
    // panel waits before it lays itself out
    public Panel2 panelA;
    public Panel2 panelB;
    public Panel2 softLeft;
    public Panel2 softRight;
    public boolean paused;

    public Stage(Context2 screen, Panel2 strip, Panel2 backPanel)
    {
	this.host = screen;
	stripLayer = strip;
	back = backPanel;
	panelA = softLeft = strip;
	panelB = softRight = backPanel;
	active = true;
	state = 0;
    }

    public void init()
    {
	input = new Counter();
	input.asset = Engine.loadAsset(458766);
	overlay = new Palette();
	((GameMain) GameUtils.app.game).initStage();
    }

    public void reset()
    {
	Engine.setVisible(true, layoutBuffer);
	host.updatePainter();
	GameUtils.startMotionEffects(false, ((GameMain) GameUtils.app.game).world.hud);
	// Setting state 2 starts the countdown in tick; layout sets timer before calling this.
	state = 2;
    }

    public void layout()
    {
	if (this.target != null) {
	    if (active && layoutBuffer != null) {
		ShapeRenderer buffer = this.layoutBuffer;
		ScrollList list = this.target;
		Drawable2 content = list.content;
		short contentTop = content.top;
		// zOrder keeps the buffer's old height and originX the list's height for the sums below.
		buffer.zOrder = buffer.height;
		buffer.skin = list;
		buffer.originX = list.height;
		short listWidth = list.width;
		short listHeight = (short)(GameUtils.contentHeight(list) + contentTop);
		// Example: buffer height 200, list height 150, content height 100 and content top 20 give
		// listHeight 120, overflow 30 and alignY 170.
		short overflow = (short)(buffer.originX - listHeight);
		short alignY = (short)(buffer.zOrder - overflow);
		if (alignY < buffer.zOrder) {
		    if (alignY > buffer.zOrder && buffer.zOrder > alignY) {
			alignY = buffer.zOrder;
		    }
		    // snap the height to whole block rows
		    if (buffer.shapeType == 7) {
			short blockH = buffer.backSprite.height;
			Buffer2 grid = buffer.owner;
			short firstOffset = Engine.getMetric(1, grid);
			short alignBlock = (short)(Engine.getMetric(10, grid) + firstOffset);
			// Rounds up to the next whole row: alignBlock 6, blockH 10 and alignY 47 give 46,
			// which is not equal, so alignY becomes 56.
			short snapped = (short)((alignY - alignBlock) / blockH * blockH + alignBlock);
			if (snapped != alignY) {
			    alignY = (short)(snapped + blockH);
			}
		    }
		    content.setSize(listWidth, (short)(listHeight - contentTop));
		    if (list.scrollState == -17) {
			Engine.invalidate(list);
		    }
		    list.setSize(listWidth, listHeight);
		    Drawable2 nextEdge = (Actor2) Engine.getChild(0, buffer);
		    short nextEdgeHeight = (short)(nextEdge.height - overflow);
		    nextEdge.setSize(buffer.width, nextEdgeHeight);
		    // In the example, the buffer gets height 170 and top (200 - 170) / 2 = 15.
		    GameUtils.setBounds(buffer.left, (short)((buffer.zOrder - alignY) / 2), buffer.width, alignY, buffer);
		}
	    }
	    // The scroll update runs whenever a list exists, even when the buffer was not refitted.
	    Engine.updateScroll(this.target, focus, input);
	}
	Field labelRef = Engine.getField(this.resource.record, 0);
	Actor2 highlight = GameUtils.readActor(Engine.loadReader(1212453), 131);
	short rightForLabel = (short)(labelRef.width - 49);
	short labelOffset = labelRef.offsets[0];
	// The highlight is placed only for an offset strictly between 0 and width - 49: left 10, width
	// 149, offset 40 and height 20 give left 59, width 100 and height 10.
	if (labelOffset > 0 && labelOffset < rightForLabel) {
	    short labelLeft = (short)(labelRef.left + labelOffset + 9);
	    short halfHeight = (short)(labelRef.height / 2);
	    GameUtils.setBounds(labelLeft, (short)(halfHeight / 2 + labelRef.top),
				(short)(labelRef.width - (labelOffset + 9)), halfHeight,
				highlight);

	    GameUtils.attachToParent(root, (Drawable2) highlight);
	    label = GameUtils.createSpecialEffect(highlight);
	}
	GameUtils.fitToParent(root, root.parent);
	Engine.invalidate(root);
	// The timer restarts from resetValue on every layout, and reset then arms it.
	timer = resetValue;
	reset();
    }

    public void dispose()
    {
	// The HUD's motion effects are stopped only while the HUD is shown.
	if (Engine.isShown(((GameMain) GameUtils.app.game).world.hud)) {
	    GameUtils.startMotionEffects(false, ((GameMain) GameUtils.app.game).world.hud);
	}

	target = null;
	focus = null;

	if (input != null) {
	    GameUtils.releaseCounter(input);
	    input = null;
	}

	if (overlay != null) {
	    GameUtils.attachToParent((Actor2)null, (Drawable2)overlay);
	    overlay = null;
	}

	if (layoutBuffer != null) {
	    GameUtils.clearEffect(layoutBuffer);
	    layoutBuffer =  null;
	}

	if (label != null) {
	    GameUtils.clearEffect(label);
	    label =  null;
	}

	GameUtils.detachFromParent((Actor2)this);

	if (root != null) {
	    GameUtils.attachToParent((Actor2)null, (Drawable2)root);
	    root = null;
	}

	if (resource != null) {
	    GameUtils.clearLine(resource);
	    resource = null;
	}
	GameUtils.removeActor((Actor)this);
    }

    public void onShow() {}
    public void onHide() {}
    
    public void update()
    {
	root.update();
    }

    public final void tick(int time, int delta)
    {
	if (state == 2) {
	    if (timer > 0) {
		timer -= delta;
		// Fires once, on the tick that takes the timer from positive to zero or below.
		if (timer <= 0) {
		    Engine.notifyStage(this);
		}
	    }
	} else if (state == 1) {
	    if (Engine.checkDialog((byte)1, ((GameMain)GameUtils.app.game).world.dialog)) {
		reset();
	    }
	} else if (state == 3 && Engine.checkDialog((byte)1, ((GameMain)GameUtils.app.game).world.dialog)) {
	    GameUtils.detachFromParent(this);
	}
    }

    public boolean handleInput(Drawable2 source, int event, int arg)
    {
	// The counter sees the event only once a focus exists. The scroll list is then asked before
	// the superclass, and the first one that accepts it ends the dispatch.
	if (input != null && focus != null) {
	    input.process(source, event, arg);
	}

	if ((target != null && target.onEvent(source, event, arg)) ||
	    super.handleInput(source, event, arg))
	{
	    return true;
	}
	return false;
    }

    public boolean consumesKey(int key)
    {
	return false;
    }
	/**
	 * The panel goes: dispose under the name the mode select gives it.
	 */
	public void destroy()
	{
		dispose();
	}

	/**
	 * The panel's widgets are read and it is set up before it hangs in (onHide's step).
	 */
	public void prepare()
	{
		onHide();
	}

}

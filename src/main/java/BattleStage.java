public final class BattleStage extends Stage
{
    public int step;
    public byte kind;
    public Actor2 pad;
    public Actor2 header;
    public ItemList actionList;
    public ShapeRenderer leftGauge;
    public ShapeRenderer rightGauge;
    public Animator scoreBox;
    public Field icon;

    public BattleStage(Context2 screen, Panel2 strip,
		       Panel2 backPanel, byte kind)
    {
	super(screen, strip, backPanel);
	this.kind = kind;
	step = 0;
    }

    public BattleStage(Context2 screen, Panel2 strip, Panel2 backPanel)
    {
	super(screen, strip, backPanel);
	kind = -1;
	step = 1;
    }

    public final void init()
    {
	super.init();
	resource = Engine.loadAsset(327690);
    }

    public final void onShow()
    {
	super.onShow();

	Record pr = resource.record;

	root = GameUtils.readActor(pr, 1);
	pad = GameUtils.readActor(pr, 5);
	header = GameUtils.readActor(pr, 6);
	actionList = GameUtils.readList(pr, 9);
	scoreBox = GameUtils.readAnimator(pr, 10);
	icon = Engine.readField(pr, 3);
	Field score = Engine.readField(pr, 4);
	Text comment = GameUtils.readText(pr, 11 + kind);
	Engine.setText(comment, Engine.readField(pr, 2));
	Achievements grade = GameUtils.getAchievements();
	Text scoreText = GameUtils.formatNumber(Engine.getScore(kind, grade), (byte)5);
	Engine.setText(scoreText, score);
	Buffer2 lf = Engine.readBuffer(pr, 7);
	Buffer2 hi = Engine.readBuffer(pr, 8);
	leftGauge = new ShapeRenderer(5, lf);
	rightGauge = new ShapeRenderer(5, hi);
    }

    public final void dispose()
    {
	icon = null;

	if (leftGauge != null) {
	    GameUtils.clearEffect(leftGauge);
	    leftGauge = null;
	}

	if (rightGauge != null) {
	    GameUtils.clearEffect(rightGauge);
	    rightGauge =  null;
	}

	if (actionList != null) {
	    GameUtils.removeActor((Actor)actionList);
	    GameUtils.releaseList(actionList);
	    actionList =  null;
	}

	scoreBox = null;

	pad = null;

	header = null;

	super.dispose();
    }

    public final void reset()
    {
	actionList.ready = false;
	super.reset();
    }

    public final void onHide()
    {
	super.onHide();

	Achievements grade = GameUtils.getAchievements();
	boolean stageClear = Engine.getScore(kind, grade) == 100;

	Engine.attachGauge(leftGauge, pad);
	ActorList future = (ActorList)actionList.items.elementAt(0);
	future.position = 0;
	GameUtils.resetList(actionList);

	if (stageClear && step == 1) {
	    future.advance(467, 467);
	} else {
	    future.advance(0, 0);
	    GameUtils.app.game.scheduler.add(actionList);
	    if (!stageClear) {
		future.ready = true;
	    }
	}

	Text name;
	if (stageClear) {
	    name = Engine.getString(37 + kind,
				     -2145255361);
	} else {
	    name = GameUtils.readText(resource.record, 17 + kind);
	}

	Engine.setText(name, icon);
	Engine.moveTo(icon.left, (short)((icon.parent.height - icon.height) / 2), icon);

	actionList.position = 0;
	actionList.ready = true;

	Achievements currentGrade = GameUtils.getAchievements();
	int i = Engine.getScore(kind, currentGrade);

	short delay = pad.width;
	Engine.setVisible(i > 0, rightGauge);
	Engine.bindAnimator(rightGauge, scoreBox.source, scoreBox);

	if (i > 0) {
	    header.setSize((short)4, header.height);
	    Engine.attachGauge(rightGauge, header);
	    int dest = i * delay / 100;
	    if (dest > 4) {
		dest = i * delay / 100;
	    } else {
		dest = 4;
	    }
	    // the same sample array is passed to both steps
	    int[] sample = new int[2];
	    sample[0] = 4;
	    sample[1] = rightGauge.height;
	    short[] offsetX = scoreBox.steps;
	    GameUtils.packSamples(0, (short)0, sample, offsetX);
	    sample[0] = dest;
	    GameUtils.packSamples(1, (short)300, sample, offsetX);
	}
    }

    public final void layout()
    {
	Engine.notifyStage(this);
	super.layout();
    }

}

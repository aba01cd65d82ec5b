/**
 * A results panel for one battle kind. init loads the asset, and onShow reads the panel's actors,
 * list, animator and fields from that asset's record, fills in the comment and score text, and
 * builds two gauges. onHide sets the title, restarts the action list and animates the right gauge
 * towards the score. dispose releases what onShow created. kind picks which record entries and
 * strings are read, and step picks how a full score starts the list.
 */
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

    /**
     * With step 0, onHide always rewinds the list to 0 and schedules it, even on a full score.
     */
    public BattleStage(Context2 screen, Panel2 strip,
		       Panel2 backPanel, byte kind)
    {
	super(screen, strip, backPanel);
	this.kind = kind;
	step = 0;
    }

    /**
     * kind -1 makes the entries 11 + kind and 17 + kind resolve to 10 and 16, and the string 37 +
     * kind to 36; step 1 lets a full score jump the list straight to 467.
     */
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

	Record record = resource.record;

	root = GameUtils.readActor(record, 1);
	pad = GameUtils.readActor(record, 5);
	header = GameUtils.readActor(record, 6);
	actionList = GameUtils.readList(record, 9);
	scoreBox = GameUtils.readAnimator(record, 10);
	icon = Engine.readField(record, 3);
	Field score = Engine.readField(record, 4);
	// The comment text entry follows kind: kind 2 reads entry 13.
	Text comment = GameUtils.readText(record, 11 + kind);
	Engine.setText(comment, Engine.readField(record, 2));
	Achievements achievements = GameUtils.getAchievements();
	Text scoreText = GameUtils.formatNumber(Engine.getScore(kind, achievements), (byte)5);
	Engine.setText(scoreText, score);
	Buffer2 leftFont = Engine.readBuffer(record, 7);
	Buffer2 rightFont = Engine.readBuffer(record, 8);
	leftGauge = new ShapeRenderer(5, leftFont);
	rightGauge = new ShapeRenderer(5, rightFont);
    }

    public final void dispose()
    {
	icon = null;

	// Each release is guarded, so dispose also works on fields that onShow never filled.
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
	// Stage.layout ends in reset, so actionList must already exist by then.
	actionList.ready = false;
	super.reset();
    }

    public final void onHide()
    {
	super.onHide();

	Achievements achievements = GameUtils.getAchievements();
	// Only a score of exactly 100 counts as clear; it changes the list start, the title source and
	// whether the first item is marked ready.
	boolean stageClear = Engine.getScore(kind, achievements) == 100;

	Engine.attachGauge(leftGauge, pad);
	// Element 0 of the list must be an ActorList; it is rewound before the list itself is reset.
	ActorList first = (ActorList)actionList.items.elementAt(0);
	first.position = 0;
	GameUtils.resetList(actionList);

	// A clear with step 1 jumps the first item to 467 and leaves the list unscheduled; every other
	// case starts at 0 and hands the list to the scheduler.
	if (stageClear && step == 1) {
	    first.advance(467, 467);
	} else {
	    first.advance(0, 0);
	    GameUtils.app.game.scheduler.add(actionList);
	    if (!stageClear) {
		first.ready = true;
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
	// Centres the icon vertically and keeps its left: a parent height of 40 and an icon height of
	// 10 give a top of 15.
	Engine.moveTo(icon.left, (short)((icon.parent.height - icon.height) / 2), icon);

	actionList.position = 0;
	actionList.ready = true;

	Achievements currentAchievements = GameUtils.getAchievements();
	int score = Engine.getScore(kind, currentAchievements);

	short padWidth = pad.width;
	Engine.setVisible(score > 0, rightGauge);
	Engine.bindAnimator(rightGauge, scoreBox.source, scoreBox);

	if (score > 0) {
	    header.setSize((short)4, header.height);
	    Engine.attachGauge(rightGauge, header);
	    // The bar is the score's share of the pad width, with a minimum of 4: score 50 on width
	    // 120 gives 60, and score 1 on width 120 gives 1, which is raised to 4.
	    int barWidth = score * padWidth / 100;
	    if (barWidth > 4) {
		barWidth = score * padWidth / 100;
	    } else {
		barWidth = 4;
	    }
	    // the same sample array is passed to both steps
	    int[] sample = new int[2];
	    sample[0] = 4;
	    sample[1] = rightGauge.height;
	    short[] steps = scoreBox.steps;
	    // Sample 0 at time 0 holds width 4, which matches the header's new width, and sample 1 at
	    // time 300 holds barWidth; both keep the gauge's height.
	    GameUtils.packSamples(0, (short)0, sample, steps);
	    sample[0] = barWidth;
	    GameUtils.packSamples(1, (short)300, sample, steps);
	}
    }

    public final void layout()
    {
	// notifyStage runs before Stage.layout, which ends in reset.
	Engine.notifyStage(this);
	super.layout();
    }

}

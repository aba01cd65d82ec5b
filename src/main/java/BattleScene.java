public final class BattleScene extends Widget
{

	public final void update(int i, int j)
	{
		// Closes the scene and detaches its timer once the fuse reads 2500 or more.
		if (Utils.advance(fuse, Engine.host.screen.scheduler) && fuse.elapsed >= 2500)
		{
			Utils.closeScene(this);
			Engine.host.screen.scheduler.remove(this);
		}
	}

	public BattleScene(Widget scenes[])
	{
		units = null;
		turrets = null;
		bullets = null;
		walls = null;
		traps = null;
		drops = null;
		pickups = null;
		lastIndex = -1;
		Util.setParent(scenes[8], this);
		// Three frame effects come from layout items 18, 19 and 20; each is scheduled from 0 to
		// 2500 on bounds, and only hpBar stops looping.
		Utils.setBounds((short) 3, (short) 40, (short) 51, (short) 30, this);
		hasTarget = true;
		subScenes = new Widget[7];
		for (int i = 0; i < subScenes.length; i++)
			subScenes[i] = null;

		tileCache = new Label[7];
		for (int j = 0; j < tileCache.length; j++)
			tileCache[j] = null;

		fuse = new Stopwatch(43);
		bounds = new Stopwatch(3);
		Record root = Util.getRecord(0x190032);
		short frames[] = Utils.shortsAt(root, 18);
		hpBar = new FrameEffect();
		hpBar.frames = frames;
		AbstractEffect effect = hpBar;
		// Binding slots 1, 5 and 6 tell the three bars apart.
		Engine.bindEffect(effect.target, 1, effect);
		Engine.setLooping(false, hpBar);
		AbstractEffect effect1 = hpBar;
		Engine.attachEffect(this, effect1.elapsed, effect1);
		Utils.schedule(hpBar, 0, 2500, bounds);
		short frames1[] = Utils.shortsAt(root, 19);
		energyBar = new FrameEffect();
		energyBar.frames = frames1;
		AbstractEffect effect2 = energyBar;
		Engine.bindEffect(effect2.target, 5, effect2);
		AbstractEffect effect3 = energyBar;
		Engine.attachEffect(this, effect3.elapsed, effect3);
		Utils.schedule(energyBar, 0, 2500, bounds);
		short frames2[] = Utils.shortsAt(root, 20);
		ammoBar = new FrameEffect();
		ammoBar.frames = frames2;
		AbstractEffect effect4 = ammoBar;
		Engine.bindEffect(effect4.target, 6, effect4);
		AbstractEffect effect5 = ammoBar;
		Engine.attachEffect(this, effect5.elapsed, effect5);
		Utils.schedule(ammoBar, 0, 2500, bounds);
		// All seven-element arrays start with every entry null and are filled later.
		enemies = new Icon[7];
		for (int k = 0; k < enemies.length; k++)
			enemies[k] = null;

		units = new Icon[7];
		for (int l = 0; l < units.length; l++)
			units[l] = null;

		turrets = new FrameEffect[7];
		for (int i1 = 0; i1 < turrets.length; i1++)
			turrets[i1] = null;

		walls = new FrameEffect[7];
		for (int j1 = 0; j1 < walls.length; j1++)
			walls[j1] = null;

		traps = new FrameEffect[7];
		for (int k1 = 0; k1 < traps.length; k1++)
			traps[k1] = null;

		drops = new FrameEffect[7];
		for (int l1 = 0; l1 < drops.length; l1++)
			drops[l1] = null;

		bullets = new FrameEffect[7];
		for (int i2 = 0; i2 < bullets.length; i2++)
			bullets[i2] = null;

		pickups = new FrameEffect[7];
		for (int j2 = 0; j2 < pickups.length; j2++)
			pickups[j2] = null;

	}

	public Label tileCache[] = null;
	public Icon enemies[] = null;
	public Icon units[];
	public FrameEffect bullets[];
	public FrameEffect turrets[];
	public FrameEffect drops[];
	public FrameEffect walls[];
	public FrameEffect traps[];
	public FrameEffect pickups[];
	public Widget subScenes[] = null;
	public Stopwatch fuse;
	public Stopwatch bounds;
	public FrameEffect hpBar;
	public FrameEffect energyBar;
	public FrameEffect ammoBar;
	public int lives;
	public int score;
	public int wave;
	public int counter;
	public int lastIndex;
	// Set while the bars have a widget to show on.
	public boolean hasTarget;
}

/**
 * Scene widget that builds three frame-effect bars from record 0x190032 and keeps seven-entry slot
 * arrays for icons and effects. update closes the scene and removes it from the scheduler after
 * the fuse stopwatch advances with at least 2500 elapsed.
 */
public final class BattleScene extends Widget
{

	public final void update(int time, int delta)
	{
		// Both conditions are required: advance must report progress and the fuse must have
		// reached 2500.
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
		// The scene is parented under the ninth entry, so the array needs at least nine elements.
		Util.setParent(scenes[8], this);
		Utils.setBounds((short) 3, (short) 40, (short) 51, (short) 30, this);
		hasTarget = true;
		subScenes = new Widget[7];
		for (int i = 0; i < subScenes.length; i++)
			subScenes[i] = null;

		tileCache = new Label[7];
		for (int i = 0; i < tileCache.length; i++)
			tileCache[i] = null;

		fuse = new Stopwatch(43);
		bounds = new Stopwatch(3);
		Record root = Util.getRecord(0x190032);
		// Record entries 18, 19 and 20 supply the frame tables for the three bars, in that order.
		short hpFrames[] = Utils.shortsAt(root, 18);
		hpBar = new FrameEffect();
		hpBar.frames = hpFrames;
		// The three bars are bound on channels 1, 5 and 6 respectively.
		Engine.bindEffect(hpBar.target, 1, hpBar);
		// Only this bar is set to not loop; the other two keep whatever looping default they have.
		Engine.setLooping(false, hpBar);
		Engine.attachEffect(this, hpBar.elapsed, hpBar);
		// Each bar is scheduled from 0 to 2500 on the bounds stopwatch, which matches the fuse
		// threshold in update.
		Utils.schedule(hpBar, 0, 2500, bounds);
		short energyFrames[] = Utils.shortsAt(root, 19);
		energyBar = new FrameEffect();
		energyBar.frames = energyFrames;
		Engine.bindEffect(energyBar.target, 5, energyBar);
		Engine.attachEffect(this, energyBar.elapsed, energyBar);
		Utils.schedule(energyBar, 0, 2500, bounds);
		short ammoFrames[] = Utils.shortsAt(root, 20);
		ammoBar = new FrameEffect();
		ammoBar.frames = ammoFrames;
		Engine.bindEffect(ammoBar.target, 6, ammoBar);
		Engine.attachEffect(this, ammoBar.elapsed, ammoBar);
		Utils.schedule(ammoBar, 0, 2500, bounds);
		// Every slot array holds seven entries, all of which start empty and are filled later.
		enemies = new Icon[7];
		for (int i = 0; i < enemies.length; i++)
			enemies[i] = null;

		units = new Icon[7];
		for (int i = 0; i < units.length; i++)
			units[i] = null;

		turrets = new FrameEffect[7];
		for (int i = 0; i < turrets.length; i++)
			turrets[i] = null;

		walls = new FrameEffect[7];
		for (int i = 0; i < walls.length; i++)
			walls[i] = null;

		traps = new FrameEffect[7];
		for (int i = 0; i < traps.length; i++)
			traps[i] = null;

		drops = new FrameEffect[7];
		for (int i = 0; i < drops.length; i++)
			drops[i] = null;

		bullets = new FrameEffect[7];
		for (int i = 0; i < bullets.length; i++)
			bullets[i] = null;

		pickups = new FrameEffect[7];
		for (int i = 0; i < pickups.length; i++)
			pickups[i] = null;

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

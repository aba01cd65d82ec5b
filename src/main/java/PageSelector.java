/**
 * Shows one of two pages in a clipped 121 by 45 box placed at 3, 48 under owner[8]. Each advance
 * reads the stats position. Once stats is ready and the position reaches 1000, it finishes and
 * removes itself. Otherwise it hides page 0 and shows page 1 when the position passes
 * thresholds[1], which requires lastIndex to exceed currentIndex.
 */
public final class PageSelector extends Actor2 {

	public Field[] pages = null;
	public Actor2[] children = null;
	public ItemList stats;

	public int currentIndex;
	public int[] thresholds = null;
	public int lastIndex = -1;
	
public final void advance(int delta, int time)
{
	// detach when done
	if(Engine.isReady(stats))
	{
		if(stats.position >= 1000)
		{
			Engine.finish(this);
			GameUtils.removeActor((Actor) this);
			return;
		}
	}
	
	int current = stats.position;
	// check triggers
	boolean fits = false;
	// With two pages, only the step from index 0 to index 1 is checked.
	if(currentIndex + 1 < 2)
	{
		int threshold = thresholds[currentIndex + 1];
		fits = currentIndex < lastIndex && current > threshold;
	}
	if(fits)
	{
		Engine.setPageVisible(false, pages[currentIndex]);
		if(currentIndex + 1 < 2)
		{
			Engine.setPageVisible(true, pages[currentIndex + 1]);
		}
		++currentIndex;
	}
	
}

public PageSelector(Actor2[] owner) {
	super();
	GameUtils.attachToParent(owner[8], (Drawable2) this);
	GameUtils.setBounds((short) 3, (short) 48, (short) 121, (short) 45, this);
	
	clipping = true;

	children = new Actor2[2];
	for(int i = 0; i < children.length; ++i)
		children[i] = null;
	
	pages = new Field[2];
	for(int i = 0; i < pages.length; ++i)
		pages[i] = null;

	stats = new ItemList(0);

	thresholds = new int[2];
	for(int i = 0; i < thresholds.length; ++i)
		thresholds[i] = 0;

}

}

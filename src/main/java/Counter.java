/**
 * Wraps one mutable int value.
 */
public final class Counter
{
    public int value;
    // ---- key replay (BoardScene.keyCounter): recorded keys, their count, the next index
    // (-1 none) and the key taken last ----
    public int[] keys = new int[32];
    public int count;
    public int index = -1;
    public int key;

	// Family A's Stage.input: the scroll control of a panel's list, with the asset of its
	// scroll bar; it moves the list by the keys the panel is given.
	public Asset asset;
	public ScrollList list;
	public Drawable2 bar;

	/**
	 * A key event of the panel: keys 1 and 2 (up, down) scroll the bound list a row.
	 */
	public void process(Drawable2 source, int event, int key)
	{
		if (list == null || event != -119 && event != -120)
			return;
		if (key == 1)
			list.scrollStep(-1);
		else if (key == 2)
			list.scrollStep(1);
	}

}

/**
 * A choice list of a screen: a selectable list that shows visibleCount rows at a time.
 */
public final class Panel3 extends Menu3
{
	public int visibleCount;
}

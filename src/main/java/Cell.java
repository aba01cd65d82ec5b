/**
 * One of the world's 40 play cells: its place in the list and the value it holds (-1 while free).
 */
public final class Cell
{
	public int index;
	public int value = -1;
	public int owner = -1;
	public boolean used;
}

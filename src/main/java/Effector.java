/**
 * The effect a mode state plays on its board (line clears, level ups): the effect and how long.
 */
public class Effector
{
	public AbstractEffect effect;
	public int length;
}

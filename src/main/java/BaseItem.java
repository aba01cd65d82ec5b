/**
 * Family B's timed item (family A's Actor under B's name): lists move it forward each frame by
 * advance.
 */
public class BaseItem extends Actor
{
	public BaseItem()
	{
	}
}

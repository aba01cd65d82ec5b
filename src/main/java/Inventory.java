/**
 * Items an actor or the world holds, by slot.
 */
public class Inventory {
    public int[] counts = new int[12];
	// the items the player can pick, the first one picked at start
	public Item[] items = new Item[12];

}

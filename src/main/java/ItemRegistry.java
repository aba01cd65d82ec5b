/**
 * Loads a record from a named archive and makes tile and count arrays, 91 slots each.
 */
public final class ItemRegistry {
	public Tile[] items;
	public Archive loader;
	public int[] counts;
	public boolean dirty;
	
	public ItemRegistry() {
		items = null;
		counts = null;
		
		final Token name = new Token();
		loader = Platform.loadRecord(Util.findArchive("gamelib"), name);
		
		items = new Tile[91];
		counts = new int[91];
	}
}

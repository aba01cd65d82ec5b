public final class ResourceBank {

    public Asset[] tiles;
    public boolean loaded;
    public int[] tileIds;
    public Archive archive;

    public ResourceBank() {
        tiles = null;
        tileIds = null;
        archive = new Archive(Engine.assignText(Engine.textOf("gamelib").chars, new Text()));
        tiles = new Asset[91];
        tileIds = new int[91];
        // the text pack opens with the archive: the boot looks for the device's language in it
        GameUtil.openTextFile();
    }
	// Set while ScreenManager preloads, so preloads are not held twice.
	public boolean locked;

}

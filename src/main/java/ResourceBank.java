public final class ResourceBank {

    public Asset[] tiles;
    public boolean loaded;
    public int[] tileIds;
    public Archive archive;

    public ResourceBank() {
        tiles = null;
        tileIds = null;
        archive = new Archive(Engine.assignText(Engine.textOf("gamelib").chars, new Text()));
        tiles = new Asset[67];
        tileIds = new int[67];
    }
}

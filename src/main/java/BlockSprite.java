// Sub-scene that shows the level's tile layer and a text picked by the level kind
public final class BlockSprite extends ActiveScene {
    public TileMap tileLayer;
    /**
     * Frame index and style read from the sub scene's parameters (slots 1 and 4).
     */
    public int frameIndex, style;

    /**
     * Loads the resource set whose params onShow reads, so create must run before onShow.
     */
    public final void create() {
        super.create();
        this.resources = GameData.loadResource(196614);
    }

    /**
     * Needs its owner to be a BoardScene and tileLayer to have been read by onShow; it loads the
     * level's tiles, then gives the level a text chosen by settings.kind.
     */
    public final void rebuild() {
        ActorState settings = ((BoardScene) this.owner).settings;
        ShortText text;
        GameData.loadTiles(GameUtil.getLevelTiles(settings), tileLayer);
        text = new ShortText();
        int textId = 64;
        // Kind 4 and any kind not listed fall back to text 64.
        switch (settings.kind) {
            case 0:
                textId = 72;
                break;
            case 1:
                textId = 68;
                break;
            case 2:
                textId = 48;
                break;
            case 3:
                textId = 88;
                break;
            case 4:
            default:
                textId = 64;
                break;
            case 5:
                textId = 84;
                break;
            case 6:
                textId = 52;
                break;
            case 7:
                textId = 76;
                break;
            case 8:
                textId = 56;
                break;
            case 9:
                textId = 44;
                break;
            case 10:
                textId = 60;
                break;
            case 11:
                textId = 80;

                break;
        }

        // The looked-up text is copied into a new ShortText before the level receives it.
        GameData.copyText(new ShortText(GameUtil.lookupText(textId, -2145615825)).chars, text);
        GameUtil.setText(this.level, text);
        GameUtil.setSoftKey(0, 4, this.softKey);
        super.rebuild();
    }

    public final void onShow() {
        super.onShow();
        Record params = this.resources.record;
        // Params are read by slot: 0 gives tileLayer, 1 frameIndex, 3 level and 4 style.
        this.frameIndex = GameUtil.readValue(params, 1);
        this.tileLayer = GameUtil.readTileMap(params, 0);
        GameUtil.readTileMap(params, 2);
        this.level = GameUtil.readLevel(params, 3);
        this.style = GameUtil.readValue(params, 4);
    }

    public final void onHide() {
        super.onHide();
    }

    public final void startPlaying() {
        // The level is repainted before the base class starts playing.
        this.level.repaint();
        super.startPlaying();
    }

    public BlockSprite(Scene owner, Resources resources, Resources extraResources) {
        super(owner, resources, extraResources);
        this.padding = 0;
    }
}

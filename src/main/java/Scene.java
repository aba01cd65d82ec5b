/**
 * Screen base of the C play scenes (under GameItem): the game shown, its slot groups,
 * effect layer, background resource and score pop-ups.
 */
public abstract class Scene extends GameItem {

    public GameSession game;
    /** Display groups: 2 the board, 4 the preview, 5 the hold slot. */
    public Group[] slots;
    public EffectLayer effects;
    public Asset background;
    public Group content;
    public Asset overlay;
    public PopupQueue popups;
    public boolean dirty;
    public boolean resultShown;
    public boolean won;
    /** The block pictures by colour, made from the screen's entry (GameUtil.blockPicture). */
    public Picture[] blockPictures;

    public Scene(int screenId, int resourceId) {
        super(screenId, resourceId);
    }
    // ---- read by GameUtil.7 ----
    /** The scene's first layer; layers link through Layer.next. */
    public Layer layers;

}

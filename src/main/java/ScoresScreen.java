/**
 * Dialog 8 of a board scene, the high scores, as GameUtil.setScreenType builds it: a scene screen over the
 * board scene's two resources.
 */
public final class ScoresScreen extends ActiveScene {
    public ScoresScreen(GameItem owner, Resources resources, Resources overlay) {
        super(owner, resources, overlay);
    }
}

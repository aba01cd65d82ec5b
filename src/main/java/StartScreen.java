/**
 * Dialog 1 of a board scene, the start screen, as GameUtil.setScreenType builds it: a scene screen over the
 * board scene's two resources.
 */
public final class StartScreen extends ActiveScene {
    public StartScreen(GameItem owner, Resources resources, Resources overlay) {
        super(owner, resources, overlay);
    }
}

/**
 * Dialog 7 of a board scene, the about screen, as GameUtil.setScreenType builds it: a scene screen over the
 * board scene's two resources.
 */
public final class AboutScreen extends ActiveScene {
    public AboutScreen(GameItem owner, Resources resources, Resources overlay) {
        super(owner, resources, overlay);
    }
}

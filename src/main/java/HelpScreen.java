/**
 * Dialog 6 of a board scene, the help screen, as GameUtil.setScreenType builds it: a scene screen over the
 * board scene's two resources.
 */
public final class HelpScreen extends ActiveScene {
    public HelpScreen(GameItem owner, Resources resources, Resources overlay) {
        super(owner, resources, overlay);
    }
}

/**
 * Dialog 9 of a board scene, the confirm dialog, as GameUtil.setScreenType builds it: a scene screen over the
 * board scene's two resources.
 */
public final class ConfirmScreen extends ActiveScene {
    public ConfirmScreen(GameItem owner, Resources resources, Resources overlay) {
        super(owner, resources, overlay);
    }
}

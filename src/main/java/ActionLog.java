/**
 * Dialog 5 of a board scene, the action log, as GameUtil.setScreenType builds it: a scene screen over the
 * board scene's two resources.
 */
public final class ActionLog extends ActiveScene {
    public ActionLog(GameItem owner, Resources resources, Resources overlay) {
        super(owner, resources, overlay);
    }
}

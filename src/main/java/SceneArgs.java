/**
 * What a board scene passes to the screens it builds: param goes to the level list.
 */
public final class SceneArgs {
    public int param;
}

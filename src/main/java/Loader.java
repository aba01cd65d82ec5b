/**
 * Made as the game restarts (family C's name for ExitHandler): the progress is written first.
 */
public final class Loader {
    public Loader() {
        new ExitHandler();
    }
}

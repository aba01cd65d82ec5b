/*
 * Holds app, loader, config, inventory, a state int and a Vector queue.
 */
import java.util.Vector;

public final class ContextState {
    public Ctx app;
    public StartupLoader loader;
    public Configuration config;
    public InventoryState inventory;
    public int state;
    public Vector queue = new Vector(0, 32);
}

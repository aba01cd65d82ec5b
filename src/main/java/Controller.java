/**
 * Input controller of an actor; locked stops it from moving the actor.
 */
public class Controller {
    public boolean locked;
    public int repeat;
}

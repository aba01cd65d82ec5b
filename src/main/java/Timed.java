/**
 * A timed player: tick gets the clock's time and the milliseconds passed since the last tick.
 */
public abstract class Timed extends Actor
{
}

/**
 * Wraps one mutable int value.
 */
public final class Counter
{
    public int value;
}

/**
 * The world's palette part; the world makes it, nothing reads it yet.
 */
public final class Palette2
{
}

/**
 * The world's cards part; the world makes it, nothing reads it yet.
 */
public final class Cards
{
}

/**
 * The world's camera part; the world makes it, nothing reads it yet.
 */
public final class Camera
{
}

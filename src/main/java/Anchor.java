/**
 * The point a tracker or player view follows; the views that use it give it its members.
 */
public class Anchor
{
}

/**
 * Widget subclass that adds no members, so all of its behaviour is inherited.
 */
public final class BasicActor extends Widget
{
}

/**
 * Family C's name for a ticked object (Actor): EventLists advance their Updatables each frame.
 */
public abstract class Updatable extends Actor
{
}

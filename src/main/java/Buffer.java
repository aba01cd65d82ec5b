/**
 * A font under the name some files give it (TimedStage2's loadShape, a layer's layout font): the
 * same as Buffer2, the font a ShapeRenderer draws its text with.
 */
public class Buffer extends Buffer2
{
}

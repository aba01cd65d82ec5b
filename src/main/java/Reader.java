/**
 * Base of the readers that stream an archive split into block files.
 */
public abstract class Reader
{
}

/**
 * Base of the loaders that stream an archive split into block files.
 */
public abstract class DataSource
{
}

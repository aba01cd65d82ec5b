/**
 * The run's configuration as family B's holder (ContextState) keeps it.
 */
public class Configuration
{
}

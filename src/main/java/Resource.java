/**
 * A media resource read from the archive; ResourceReader (an image) builds on it.
 */
public class Resource
{
}

/**
 * The app holder: the running app under each name its callers read it by.
 */
public final class AppHolder
{
	public Ctx game;
	public Ctx screen;
	public Ctx host;
}

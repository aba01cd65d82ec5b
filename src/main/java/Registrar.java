/**
 * Construction binds keys 20 and KEY_SOFT_LEFT to 5, and keys 22, 23 and KEY_SOFT_RIGHT to 6, on
 * the application.
 */
public final class Registrar
{
    public Registrar()
    {
        Game.bind(20, 5, Game.appHolder.value);
        Game.bind(Context2.KEY_SOFT_LEFT, 5, Game.appHolder.value);
        Game.bind(22, 6, Game.appHolder.value);
        Game.bind(23, 6, Game.appHolder.value);
        Game.bind(Context2.KEY_SOFT_RIGHT, 6, Game.appHolder.value);
    }
}

/**
 * The world's message part, shared with the menus; nothing reads it yet.
 */
public final class MessageBox
{
}

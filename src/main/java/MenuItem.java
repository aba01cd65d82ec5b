/**
 * A row widget of a list (ListEntry is the options list's row).
 */
public class MenuItem extends Widget
{
}

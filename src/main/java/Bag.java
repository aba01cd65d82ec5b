/**
 * The slide-in box of the mode-select screen: a backdrop, a value gauge read from the table, and
 * the info panel of the entry chosen in the list it follows.
 */
public class Bag extends Widget
{
    // 1: the box follows the list selection and is ticked by the app's scheduler.
    public byte mode;
    public Asset tile;
    public Record record;
    public Widget backdrop;
    public IntArray gauge;
    public Menu3 list;
    public HudState hud;
    public ValueTable table;
    public int color;
    public int selection;
    public int scrollIndex;

    public Bag(byte mode)
    {
        this.mode = mode;
    }
}

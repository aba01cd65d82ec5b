public class TimedEntity extends Panel
{
    public int selectedIndex;
    public ListView list;


    public void onCreate()
    {
        super.onCreate();

        list = (ListView)Utils.lookup(-1, content);
    }

    public TimedEntity(int component, int maxCapacity)
    {
        super(component, maxCapacity);
    }

    /**
     * Family C's name for the setup step (Context2.setup): the screen gets its keys and its place.
     */
    public void setup()
    {
        initialize();
    }

    public void initialize()
    {
        super.setup();
    }

    public void onTick()
    {
        super.onTick();

        // Each tick redraws and reselects the item at selectedIndex in the list.
        Utils.itemAt(selectedIndex, list).refresh();
        Utils.select(selectedIndex, true, false, true, list);
    }

    public void onExpire()
    {
        if (list != null)
        {
            // The selected index is kept in selectedIndex, so it survives dropping the list
            // reference.
            selectedIndex = list.selected;

            list = null;
        }

        super.onExpire();
    }
}

public class TimedEntity extends Panel
{
    public int remainingTime;
    public ListView entityRef;


    public void onCreate()
    {
        super.onCreate();

        entityRef = (ListView)Utils.lookup(-1, content);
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

        // Each tick redraws and reselects the item at remainingTime in the list.
        Utils.itemAt(remainingTime, entityRef).refresh();
        Utils.select(remainingTime, true, false, true, entityRef);
    }

    public void onExpire()
    {
        if (entityRef != null)
        {
            // The selected index is kept in remainingTime, so it survives dropping the list
            // reference.
            remainingTime = entityRef.selected;

            entityRef = null;
        }

        super.onExpire();
    }
}

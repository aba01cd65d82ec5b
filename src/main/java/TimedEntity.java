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

    public void onTick()
    {
        super.onTick();

        // Each tick redraws and reselects the item at remainingTime in the list.
        Utils.itemAt(remainingTime, entityRef).invalidate();
        Utils.select(remainingTime, true, false, true, entityRef);
    }

    public void onExpire()
    {
        if (entityRef != null)
        {
            // The selected index is kept in remainingTime, so it survives dropping the list
            // reference.
            remainingTime = entityRef.selectedIndex;

            entityRef = null;
        }

        super.onExpire();
    }
}

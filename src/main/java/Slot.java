/**
 * One slot of a table (inventory, world or fade slots); the tables that use it give it its
 * members.
 */
public class Slot
{
    /** Set while the slot holds something; GameData.resetSlot clears it. */
    public boolean used;

}

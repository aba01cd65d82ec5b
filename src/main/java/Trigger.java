/**
 * A trigger value (type 96): the event id it waits for and the script it then runs.
 */
public class Trigger {
    public int event;
    public Script script;

    /**
     * Reads the event id as an int, then the script as a value.
     */
    public void read(Record record) {
        event = GameData.readInt(record.input);
        script = (Script) GameUtil.readValue((byte) 91, true, false, record);
    }
}

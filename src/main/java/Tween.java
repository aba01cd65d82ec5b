/**
 * A tween value (type 97): moves a value from start to end over a duration.
 */
public class Tween {
    public short from, to;
    public int duration;
    public byte mode;

    /**
     * Reads start and end as varshorts, the duration as an int and the easing mode byte.
     */
    public void read(Record record) {
        from = GameUtil.readShortValue(record);
        to = GameUtil.readShortValue(record);
        duration = GameData.readInt(record.input);
        mode = GameData.readByte(record.input);
    }
}

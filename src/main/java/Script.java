/**
 * A script value (type 91): a list of command bytes.
 */
public class Script {
    public byte[] commands;

    /**
     * Reads a varshort length and that many command bytes.
     */
    public void read(Record record) {
        int length = GameUtil.readShortValue(record);
        commands = new byte[length];
        GameUtil.readFully(commands, 0, length, record.input);
    }
}

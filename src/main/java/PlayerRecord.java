/**
 * A player's record as it is stored and sent: its bytes.
 */
public final class PlayerRecord {
    public byte[] data = new byte[0];

    public void write(Message message) {
        for (int i = 0; i < data.length; i++) {
            GameUtil.writeByte(data[i], message);
        }
    }
}

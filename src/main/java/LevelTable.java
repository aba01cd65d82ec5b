/**
 * Copies four fixed level ids into a fresh array, alongside a count of 2 and a start level of 7.
 */
public final class LevelTable {
    public short levelCount = 2;
    public short startLevel = 7;
    public short[] levels = null;

    public LevelTable() {
        short[] defaults = new short[]{(short) 7, (short) 28, (short) 31, (short) 38};
        this.levels = new short[4];

        for (int index = 0; index < 4; ++index) {
            this.levels[index] = defaults[index];
        }

    }
}

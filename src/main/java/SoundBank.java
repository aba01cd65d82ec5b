/**
 * The sounds of one owner, by id.
 */
public final class SoundBank {
    public SoundSlot[] slots;

    public SoundBank(int count) {
        slots = new SoundSlot[count];
    }
}

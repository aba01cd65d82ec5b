/**
 * The info box of the mode select: the screen it belongs to, and the entry it shows (activeId,
 * -1 none) in a mode (5 an open mode, 2 a locked one) and at a step of its slide.
 */
public class SlotSprite {

    public GameScene2 screen;
    public int activeId = -1;
    public byte mode;
    public int step;
    // 0 sliding forward, 1 back; offset is how far the slide is from the step
    public byte direction;
    public int offset;

    public SlotSprite(GameScene2 screen) {
        this.screen = screen;
    }
}

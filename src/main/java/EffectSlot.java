/**
 * The mode select's info box with its widgets: the box itself (spriteRef) and the pictures of
 * its parts, and the sound slot it plays (slotIndex, -1 none).
 */
public final class EffectSlot extends SlotSprite {

    public int slotIndex = -1;
    public Actor2 spriteRef;
    public Drawable2 iconRef;
    public Drawable2 labelRef;
    public Drawable2 texture;
    public Drawable2 bufferB;
    public Drawable2 bufferA;
    public Drawable2 bufferC;

    public EffectSlot(GameScene2 screen) {
        super(screen);
    }
}

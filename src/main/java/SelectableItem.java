/**
 * A selectable item read from a record in a fixed order: base fields, target drawable, enabled
 * byte, kind byte, then command code. GameMain.onKey sends that code on when the select key picks
 * this item.
 */
public final class SelectableItem extends Actor2 {

    public boolean visible;
    public boolean enabled;
    public boolean selected;
    public byte kind;
    public short code;
    public Drawable2 target;

    public SelectableItem() {
        kind = -1;
    }

    public final void load(Record reader) {
        super.load(reader);
        target = (Drawable2) Engine.readDrawable((byte) 67, true, false, reader);
        enabled = GameData.readByte(reader.input) != 0;
        kind = GameData.readByte(reader.input);
        code = GameUtil.readShortValue(reader);
    }

    public final boolean handleKey(Drawable2 source, int key, int type) {
        // -119 (key down) and -120 select, and -121 (key up) clears.
        if (key >= -121 && key <= -119 && type == 5) {
            Engine.setItemSelected(key != -121, this);
            return true;
        }

        return super.handleKey(source, key, type);
    }

    public final Drawable2 activeItem() {
        if (enabled && target != null) {
            return target;
        }

        return this;
    }
}

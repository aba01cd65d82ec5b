/**
 * Reads an actor's base fields, its picture and a flag byte from a record, then draws the picture
 * in its left/top/width/height box. Bit 0 of the flag byte sets highlighted and bit 1 sets
 * outlined. Drawing is skipped without a picture; with either flag set the whole picture goes
 * through paintTiles, otherwise it is drawn clipped.
 */
public class Actor3 extends Drawable2
{
    public boolean outlined;
    public boolean highlighted;
    public Picture sprite;

    public void load(Record record)
    {
	GameUtils.readSprite(record, this);

	sprite = (Picture)GameUtil.readValue((byte)21, true, false, record);

	byte flags = GameData.readByte(record.input);
	highlighted = (flags & 1) != 0;
	outlined = (flags & 2) != 0;
    }

    public void draw(Level currentLevel)
    {
	if (sprite == null) {
	    return;
	}

	if (highlighted || outlined) {
	    GameUtils.paintTiles(sprite, sprite.width, 
			     sprite.height, 
			     (short)0, (short)0, (short)0, (short)0,
			     sprite.width, sprite.height,
			     left, top,
			     width,
			     height,
			     currentLevel);
	} else {
	    GameUtils.drawClippedImage(sprite, left, top, (short)0, (short)0, 
				    width,
				    height, currentLevel);
	}
    }

}

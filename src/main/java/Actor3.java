public class Actor3 extends Drawable2
{
    public boolean outlined;
    public boolean highlighted;
    public Picture sprite;

    public void load(Record dataStream)
    {
	GameUtils.readSprite(dataStream, this);

	sprite = (Picture)GameUtil.readValue((byte)21, true, false, dataStream);

	byte flags = GameData.readByte(dataStream.input);
	highlighted = (flags & 1) != 0;
	outlined = (flags & 2) != 0;
    }

    public void draw(Level currentLevel)
    {
	Picture spritesheet = sprite;
	if (spritesheet == null) {
	    return;
	}

	if (highlighted || outlined) {
	    GameUtils.paintTiles(spritesheet, spritesheet.width, 
			     spritesheet.height, 
			     (short)0, (short)0, (short)0, (short)0,
			     spritesheet.width, spritesheet.height,
			     left, top,
			     width,
			     height,
			     currentLevel);
	} else {
	    GameUtils.drawClippedImage(spritesheet, left, top, (short)0, (short)0, 
				    width,
				    height, currentLevel);
	}
    }

}

public class Actor3 extends Drawable2
{
    public boolean outlined;
    public boolean highlighted;
    public Drawable sprite;

    public void load(DataReader dataStream)
    {
	GameUtils.readSprite(dataStream, this);

	sprite = (Drawable)Engine.loadImage((byte)21, true, false, dataStream);

	byte flags = GameUtils.readByte(dataStream.stream);
	highlighted = (flags & 1) != 0;
	outlined = (flags & 2) != 0;
    }

    public void draw(Level currentLevel)
    {
	Drawable spritesheet = sprite;
	if (spritesheet == null) {
	    return;
	}

	if (highlighted || outlined) {
	    GameUtils.paintTiles(spritesheet, spritesheet.imageWidth, 
			     spritesheet.imageHeight, 
			     (short)0, (short)0, (short)0, (short)0,
			     spritesheet.imageWidth, spritesheet.imageHeight,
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

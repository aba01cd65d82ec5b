public final class ShapeRenderer
extends Actor2
{
    // Instance fields

    public int shapeType;
    public short originX;
    public ScrollList skin;
    public Buffer2 owner;
    public int fillColor;
    public int lineCount;
    public int lineWidth;
    public short[] frameIndexes;
    public Picture backSprite;
    public Picture frontSprite;
    public short zOrder;

    public short fillLeft;
    public short fillTop;
    public short fillRight;
    public short fillBottom;

    public ShapeRenderer(int type, Buffer2 own, int color, int i, int j)
    {
        shapeType = type;
        owner = own;
        fillColor = color;
        lineCount = i;
        lineWidth = j;
    }

    public ShapeRenderer(int type, Buffer2 own, int color, int lineCount)
    {
        shapeType = type;
        owner = own;
        fillColor = color;
        this.lineCount = lineCount;
    }

    public ShapeRenderer(int type, Buffer2 own)
    {
        shapeType = type;
        owner = own;
        fillColor = -1;
        lineCount = -1;
        lineWidth = -1;
    }

    public ShapeRenderer(int type, Buffer2 own, Picture sprite1, Picture sprite2)
    {
        shapeType = type;
        owner = own;
        fillColor = -1;
        lineCount = -1;
        lineWidth = -1;
        backSprite = sprite1;
        frontSprite = sprite2;
    }

    /**
     * A widget event for the shape and what it holds: the events go the widget way (onEvent).
     */
    public final boolean handleAction(Drawable2 source, int event, int arg)
    {
        return onEvent(source, event, arg);
    }

    public final void render(Level lev)
    {
        fillLeft = left;
        fillTop = top;
        fillRight = width;
        fillBottom = height;

        short i = lev.clipX;
        short j = lev.clipY;
        short k = lev.clipWidth;
        short clipHeight = lev.clipHeight;
        
        short clipLeft = Engine.getLeft((Element) this);
        short clipTop = GameUtils.getTop((Element) this);

        int clipRight = i + k;
        int right = clipLeft + fillRight;
        int clipBottom = j + clipHeight;
        int bottom = clipTop + fillBottom;
        if (i > clipLeft)
            clipLeft = i;
        if (j > clipTop)
            clipTop = j;
        if (clipRight < right)
            right = clipRight;
        if (clipBottom < bottom)
            bottom = clipBottom;

        // Draw only when the shape overlaps the clip area
        if ((short)(right - clipLeft) > 0 && (short)(bottom - clipTop) > 0)
        {
            switch (shapeType)
            {
                case 0: // '\0'
                    GameUtils.paintRect(lev, fillColor, lineCount, lineWidth, this);
                    break;

                case 1: // '\001'
                    GameUtils.paintBorder(lev, fillColor, lineCount, lineWidth, this);
                    break;

                case 2: // '\002'
                    int llColor = fillColor;
                    int llBandCount = lineCount;
                    Buffer2 llOwner = owner;
                    int llHorizontal = GameUtils.measureWidth(llBandCount, llOwner);
                    short llBodyWidth = (short)(fillRight - llHorizontal);
                    short llCurrentX = fillLeft;
                    short llTargetX = (short)(llCurrentX + llBodyWidth);

                    Engine.drawText(llColor, lev, llCurrentX, fillTop, llBodyWidth, fillBottom, true, false, llOwner);
                    Engine.drawText(llBandCount, lev, llTargetX, fillTop, (short)0, (short)0, false, false, llOwner);
                    break;

                case 3: // '\003'
                    Engine.drawBackground(lev, this);
                    break;

                case 4: // '\004'
                    Engine.drawBackground(lev, this);
                    Game.fillRect(fillLeft, fillTop, fillRight, fillBottom, true, frameIndexes[0], frameIndexes[1], frameIndexes[2], lev);
                    break;

                case 5: // '\005'
                    Engine.drawBackground(lev, this);
                    Engine.drawText(8, lev, fillLeft, fillTop, fillRight, fillBottom, true, true, owner);
                    break;

                case 6: // '\006'
                    Engine.drawBorder(lev, this);
                    break;

                case 7: // '\007'
                    Engine.drawBorder(lev, this);
                    Picture sprite1 = backSprite;
                    Picture sprite2 = frontSprite;
                    short sprite1W = sprite1.width;
                    short sprite1H = sprite1.height;
                    short sprite2W = sprite2.width;
                    short sprite2H = sprite2.height;
                    short sprite1X = fillLeft;
                    short sprite1Y = fillTop;
                    short sprite1NewY = fillRight;
                    short remainH = (short)(fillBottom - sprite2H);
                    if (remainH > 0)
                        GameUtils.paintTiles(sprite1, sprite1W, sprite1H, (short)0, (short)0, (short)0, (short)0, sprite1W, sprite1H, sprite1X, sprite1Y, sprite1NewY, remainH, lev);
                    sprite1Y = (short)(sprite1Y + remainH);
                    short remainY = 0;
                    if (sprite1Y < fillTop)
                    {
                        remainY = (short)(fillTop - sprite1Y);
                        sprite1Y = fillTop;
                    }
                    remainH = (short)(sprite2H - remainY);
                    GameUtils.paintTiles(sprite2, sprite2W, remainH, (short)0, (short)0, (short)0, remainY, sprite2W, remainH, sprite1X, sprite1Y, sprite1NewY, remainH, lev);
                    break;

                default:
                    break;
            }
            super.render(lev);
            return;
        }
    }
}

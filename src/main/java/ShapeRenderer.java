/**
 * Draws one of eight shape kinds (rects, borders, two-part text, backgrounds, a filled frame, and
 * tiled back and front pictures) in its bounds, but only when those bounds overlap the context's
 * clip area; children are drawn afterwards by the base render. The shape kind is fixed by the
 * constructor, and fillColor and lineCount serve as colour or text ids depending on it.
 */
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
    /**
     * Three values passed to Game.fillRect by kind 4; it must hold at least three entries before
     * such a shape renders.
     */
    public short[] frameIndexes;
    public Picture backSprite;
    public Picture frontSprite;
    public short zOrder;

    public short fillLeft;
    public short fillTop;
    public short fillWidth;
    public short fillHeight;

    public ShapeRenderer(int type, Buffer2 own, int color, int lineCount, int lineWidth)
    {
        shapeType = type;
        owner = own;
        fillColor = color;
        this.lineCount = lineCount;
        this.lineWidth = lineWidth;
    }

    /**
     * Leaves lineWidth at 0, unlike the two shorter constructors, which set fill, line count and
     * width to -1.
     */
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

    public ShapeRenderer(int type, Buffer2 own, Picture back, Picture front)
    {
        shapeType = type;
        owner = own;
        fillColor = -1;
        lineCount = -1;
        lineWidth = -1;
        backSprite = back;
        frontSprite = front;
    }

    /**
     * A widget event for the shape and what it holds: the events go the widget way (onEvent).
     */
    public final boolean handleAction(Drawable2 source, int event, int arg)
    {
        return onEvent(source, event, arg);
    }

    public final void render(Level context)
    {
        // The bounds are copied into the fill fields on each render so every case below draws from
        // the same snapshot.
        fillLeft = left;
        fillTop = top;
        fillWidth = width;
        fillHeight = height;

        short clipX = context.clipX;
        short clipY = context.clipY;
        short clipWidth = context.clipWidth;
        short clipHeight = context.clipHeight;
        
        short clipLeft = Engine.getLeft((Element) this);
        short clipTop = GameUtils.getTop((Element) this);

        // Intersects the shape with the clip rect: a clip from x 0 width 100 and a shape from x 80
        // width 50 give left 80 and right 100, a visible width of 20.
        int clipRight = clipX + clipWidth;
        int right = clipLeft + fillWidth;
        int clipBottom = clipY + clipHeight;
        int bottom = clipTop + fillHeight;
        if (clipX > clipLeft)
            clipLeft = clipX;
        if (clipY > clipTop)
            clipTop = clipY;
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
                    GameUtils.paintRect(context, fillColor, lineCount, lineWidth, this);
                    break;

                case 1: // '\001'
                    GameUtils.paintBorder(context, fillColor, lineCount, lineWidth, this);
                    break;

                case 2: // '\002'
                    // Kind 2 draws text fillColor in the body and text lineCount in a band on the
                    // right as wide as that text; a width of 100 with a 30 wide band puts the band
                    // at left + 70.
                    int bandWidth = GameUtils.measureWidth(lineCount, owner);
                    short bodyWidth = (short)(fillWidth - bandWidth);
                    short bandX = (short)(fillLeft + bodyWidth);

                    Engine.drawText(fillColor, context, fillLeft, fillTop, bodyWidth, fillHeight, true, false, owner);
                    Engine.drawText(lineCount, context, bandX, fillTop, (short)0, (short)0, false, false, owner);
                    break;

                case 3: // '\003'
                    Engine.drawBackground(context, this);
                    break;

                case 4: // '\004'
                    Engine.drawBackground(context, this);
                    Game.fillRect(fillLeft, fillTop, fillWidth, fillHeight, true, frameIndexes[0], frameIndexes[1], frameIndexes[2], context);
                    break;

                case 5: // '\005'
                    Engine.drawBackground(context, this);
                    Engine.drawText(8, context, fillLeft, fillTop, fillWidth, fillHeight, true, true, owner);
                    break;

                case 6: // '\006'
                    Engine.drawBorder(context, this);
                    break;

                case 7: // '\007'
                    Engine.drawBorder(context, this);
                    short backWidth = backSprite.width;
                    short backHeight = backSprite.height;
                    short frontWidth = frontSprite.width;
                    short frontHeight = frontSprite.height;
                    short y = fillTop;
                    // Kind 7 tiles the back picture over the height left above the front one and
                    // draws the front at the bottom; height 50 with a 20 high front gives back
                    // tiles over 30 and the front at top + 30.
                    short remainH = (short)(fillHeight - frontHeight);
                    if (remainH > 0)
                        GameUtils.paintTiles(backSprite, backWidth, backHeight, (short)0, (short)0, (short)0, (short)0, backWidth, backHeight, fillLeft, y, fillWidth, remainH, context);
                    y = (short)(y + remainH);
                    short remainY = 0;
                    // When the shape is shorter than the front picture, say 10 against 20, y falls
                    // 10 above top, so the front is drawn from its source row 10 with height 10,
                    // showing only its lower part.
                    if (y < fillTop)
                    {
                        remainY = (short)(fillTop - y);
                        y = fillTop;
                    }
                    remainH = (short)(frontHeight - remainY);
                    GameUtils.paintTiles(frontSprite, frontWidth, remainH, (short)0, (short)0, (short)0, remainY, frontWidth, remainH, fillLeft, y, fillWidth, remainH, context);
                    break;

                default:
                    break;
            }
            // Children are drawn only on the visible path; a shape outside the clip draws nothing
            // at all.
            super.render(context);
            return;
        }
    }
}

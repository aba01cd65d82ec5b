/**
 * A widget that draws its image in one of eight styles, chosen by mode, but only when some of its
 * bounds fall inside the graphics clip. The constructors differ only in which frame indices,
 * layer, or head and foot frames they set. draw passes straight to render. render copies the
 * bounds, tests them against the clip, draws the style and then calls the base draw. tick advances
 * the attached effect by each delta.
 */
public final class FrameRenderer extends Widget
{
    /**
     * A copy of the widget's bounds, taken at the start of each render. The style branches draw
     * from these values, not from the clipped edges.
     */
    public short flags, drawX, drawY, drawWidth, drawHeight, extraFlags;
    public Sprite animation;
    public FrameData image;
    /**
     * Head and foot frames, used only by mode 7. Only the four-argument frame constructor sets
     * them.
     */
    public Frame source, target;
    /**
     * mode chooses the branch in render, and any value outside 0..7 draws nothing of its own.
     * Modes 0 and 1 pass index, endIndex and layer on. Mode 2 uses index as the stretched frame
     * and endIndex as the end cap.
     */
    public int mode, endIndex, layer, index;
    /**
     * Read only by mode 4, which passes its first three entries to fillRect, so it needs at least
     * three entries in that mode.
     */
    public short[] offsets;
    // The effect that moves the renderer while it is scheduled, and how far it has run.
    public AbstractEffect effect;
    // A text panel's scrolling: the height shown and the height of its content, the pane it
    // scrolls, the font of its text and the layout that steps it.
    public short visibleHeight, contentHeight;
    public ScrollPane skin;
    public Font font;
    public Layout metrics;

    public FrameRenderer(int mode, FrameData image, int index, int endIndex, int layer)
    {
        this.mode = mode;
        this.image = image;
        this.index = index;
        this.endIndex = endIndex;
        this.layer = layer;
    }

    /**
     * layer keeps Java's default of 0 here, not the -1 that the other short forms set.
     */
    public FrameRenderer(int mode, FrameData image, int index, int endIndex)
    {
        this.mode = mode;
        this.image = image;
        this.index = index;
        this.endIndex = endIndex;
    }

    public FrameRenderer(int mode, FrameData image)
    {
        this.mode = mode;
        this.image = image;
        this.index = -1;
        this.endIndex = -1;
        this.layer = -1;
    }

    public FrameRenderer(int mode, FrameData image, Frame source, Frame target)
    {
        this.mode = mode;
        this.image = image;
        this.index = -1;
        this.endIndex = -1;
        this.layer = -1;
        this.source = source;
        this.target = target;
    }

    public final void render(Level graphics)
    {
        // The bounds are copied first. The clip test below changes only local edges, so each style
        // still draws at the unclipped position and size.
        this.drawX = this.x;
        this.drawY = this.y;
        this.drawWidth = this.width;
        this.drawHeight = this.height;

        // clip against Graphics bounds
        short clipX = graphics.clipX;
        short clipY = graphics.clipY;
        short clipWidth = graphics.clipWidth;
        short clipHeight = graphics.clipHeight;

        // The widget's screen position. The visible rectangle is cut down from here to the clip.
        short left = Util.screenX((Widget2)this);
        short top = Platform.screenY(this);
        int clipRight = clipX + clipWidth;
        int right = left + this.drawWidth;
        int clipBottom = clipY + clipHeight;
        int bottom = top + this.drawHeight;
        if(clipX > left)
        {
            left = clipX;
        }
        if(clipY > top)
        {
            top = clipY;
        }
        if(clipRight < right)
        {
            right = clipRight;
        }
        if(clipBottom < bottom)
        {
            bottom = clipBottom;
        }
        // When no part is visible, neither the style nor the base draw runs. For example, a clip
        // 128 wide with the widget at x 130 and width 20 gives left 130 and right cut to 128. The
        // width is then -2, so render returns.
        if((short)(right - left) <= 0 || (short)(bottom - top) <= 0)
        {
            return;
        }

        // draw frame
        switch(mode)
        {
            case 0:
                Util.drawFrame(graphics, this.index, this.endIndex, this.layer, this);
                break;

            case 1:
                Util.drawSequence(graphics, this.index, this.endIndex, this.layer, this);
                break;

            case 6:
                Platform.drawPanel(graphics, this);
                break;

            case 3:
                Util.drawBackground(graphics, this);
                break;

            case 5:
                Util.drawBackground(graphics, this);
                Util.drawStretched(8, graphics, this.drawX, this.drawY, this.drawWidth, this.drawHeight, false, false, true, true, this.image);
                break;
                
            case 4:
                Util.drawBackground(graphics, this);
                Platform.fillRect(this.drawX, this.drawY, this.drawWidth, this.drawHeight, true, this.offsets[0], this.offsets[1], this.offsets[2], graphics);
                break;

            case 2:
            {
                // first frame stretched, end frame drawn at its natural width on the right
                int firstFrame = this.index;
                int lastFrame = this.endIndex;
                FrameData frames = this.image;
                int capWidth = 0 + Util.frameWidth(lastFrame, frames);
                // For example, drawWidth 100 and a cap frame 12 wide give an 88-wide stretch from
                // drawX, with the cap drawn at drawX + 88.
                short stretchWidth = (short)(this.drawWidth - capWidth);
                short startX = (short)(this.drawX + 0);
                short capX = (short)(startX + stretchWidth);
                Util.drawStretched(firstFrame, graphics, startX, this.drawY, stretchWidth, this.drawHeight, false, false, true, false, frames);
                Util.drawAt(lastFrame, graphics, capX, this.drawY, false, false, frames);
                break;
            }

            case 7:
            {
                Platform.drawPanel(graphics, this);
                Frame headFrame = source;
                Frame footFrame = target;
                short headWidth = headFrame.width;
                short headHeight = headFrame.height;
                short footWidth = footFrame.width;
                short footHeight = footFrame.height;
                short areaX = drawX;
                short areaY = drawY;
                short areaWidth = drawWidth;
                // The head fills everything above the foot. For example, drawHeight 40 and a foot
                // 10 high stretch the head over 30 rows from drawY, and the foot starts at drawY +
                // 30.
                short fillHeight = (short)(drawHeight - footHeight);
                if(fillHeight > 0)
                {
                    Util.blit(headFrame, headWidth, headHeight, (short)0, (short)0, (short)0, (short)0, headWidth, headHeight, areaX, areaY, areaWidth, fillHeight, graphics);
                }
                short footY = (short)(areaY + fillHeight);
                short skipped = 0;
                // When the area is shorter than the foot, fillHeight is not positive and the head
                // is skipped. The foot's top rows are then cut by the same amount, so its bottom
                // edge stays at the area's bottom. For example, drawHeight 6 and a foot 10 high
                // skip 4 rows and draw 6 rows at drawY.
                if(footY < areaY)
                {
                    skipped = (short)(areaY - footY);
                    footY = areaY;
                }
                short visibleHeight = (short)(footHeight - skipped);
                Util.blit(footFrame, footWidth, visibleHeight, (short)0, (short)0, (short)0, skipped, footWidth, visibleHeight, areaX, footY, areaWidth, visibleHeight, graphics);
                break;
            }

            default:
                break;
        }
        super.draw(graphics);
    }

    /**
     * The widget tree draws a renderer by its render.
     */
    public final void draw(Level graphics)
    {
        render(graphics);
    }

    /**
     * Steps the effect while the renderer is scheduled.
     */
    public final void tick(int time, int delta)
    {
        AbstractEffect effect = this.effect;
        if(effect != null)
        {
            effect.elapsed += delta;
            // elapsed is advanced before applyStep, so each step receives the total run time
            // including this tick's delta.
            effect.applyStep(effect.elapsed, delta);
        }
    }
}

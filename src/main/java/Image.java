/**
 * Text widget that draws textBuffer with the font in image. It draws one line, or, when wrapped
 * is set and frameTotal exceeds 1, wrapped lines described by rowOffsets and frameTable.
 * Multi-line drawing skips lines above the clip, stops below it, and sets graphics.unclipped for
 * each line lying wholly inside the clip. layout calls Util.rewrap whenever width differs from
 * anchor.
 */
public final class Image extends Widget2 {

    // Fields
    public Font image;
    
    /**
     * Per-line value that is passed with alpha and the widget width to Util.alignOffset to get
     * each line's x offset. Entry 0 serves the single-line path.
     */
    public short[] frameTable;

    /**
     * Each entry packs a line's last character index in the high 16 bits and its first index in
     * the low 16 bits. The drawn count is end minus start plus 1.
     */
    public int[] rowOffsets;

    public boolean looping;

    public Token textBuffer;
    
    public boolean wrapped;
    
    public byte alpha = 0;
    
    /**
     * Number of characters drawn, from index 0, on the single-line path.
     */
    public int frameCount;

    /**
     * Line count, starting at 1, which selects the single-line path.
     */
    public short frameTotal;

    /**
     * Index of the line drawn at the widget's top edge.
     */
    public short frameIndex;

    /**
     * Width compared against the current width in layout to decide whether to rewrap.
     */
    public short anchor;

    /**
     * The width of each text line (frameTable under the name the screens read), and the text's
     * metrics: metrics[0] its width, metrics[1] its height.
     */
    public short[] lineWidths;
    public short[] metrics = new short[2];

    /**
     * The height of one line of the text (set when it is wrapped).
     */
    public short lineHeight;

    /**
     * The line count (frameTotal under the panels' name; both are set together).
     */
    public short lines = 1;

    // Constructor
    public Image() {
        textBuffer = new Token();
        frameTotal = 1;
    }

    /**
     * Reads the text widget from its entry as Field does: the rect, the font, the text (or null),
     * the alignment, whether it runs over several lines and whether those scroll.
     */
    public final void load(Record record) {
        super.load(record);
        image = (Font) GameUtil.readValue((byte) 51, true, false, record);
        Token text = (Token) GameUtil.readValue((byte) 114, true, false, record);
        alpha = GameData.readByte(record.input);
        wrapped = GameData.readByte(record.input) != 0;
        looping = GameData.readByte(record.input) != 0;
        Util.setText(text != null ? text : textBuffer, this);
    }

    // Update methods
    public final void onEnter() {
        // Refreshes only when both visibility flags are set.
        if(visible && wrapped)
            Platform.refresh(this);
        super.onEnter();
    }

    public final void layout() {
        if(wrapped) {
            if(anchor != width)
                Util.rewrap(this);
        }
    }

    // Draw methods
    public final void draw(Level graphics) {

        Token buffer = textBuffer;
        Font image = this.image;


        // Nothing is drawn for an empty buffer, whose first character is 0, or when there is no
        // font image.
        if ((buffer.text[0] == 0) || (image == null))
            return;

        // Multi-line text: draw only the lines that fall inside the clip
        if((wrapped) && frameTotal > 1)
        {
            int rowOffsets[] = this.rowOffsets;
            short frameTotal = this.frameTotal;
            short x = super.x;
            short y = super.y;
            short width = super.width;
            short height = super.height;
            short frameIndex = this.frameIndex;
            byte alpha = this.alpha;
            short frameTable[] = this.frameTable;
            if(image == null)
                return;
            int lineHeight = Platform.getLineHeight(image);
            // The first visible line's height is the line height minus metrics[2] of the font
            // data.
            int firstHeight = lineHeight - ((FontInfo)image.info).metrics[2];
            short drawX = (short)(x + graphics.offsetX);
            short offsetY = graphics.offsetY;
            short drawY = (short)(y + offsetY);
            boolean fullyInside = drawX >= graphics.clipX && (short)((drawX + width) - 1) <= (short)((graphics.clipX + graphics.clipWidth) - 1);
            short top = graphics.clipY;
            short bottom = (short)((graphics.clipY + graphics.clipHeight) - 1);
            short renderedBottom = (short)((drawY + height) - 1);
            int hidden = top - drawY;
            int line = frameIndex;
            int visibleTop = drawY;
            // When the widget starts above the clip, lines wholly above it are skipped. With
            // lineHeight 12, firstHeight 10 and hidden 30, line becomes frameIndex plus 1 plus
            // 20/12, which is frameIndex plus 2, and later lines use the full 12.
            if(hidden > 0) {
                visibleTop = drawY + hidden;
                if(hidden > firstHeight) {
                    line = frameIndex + 1 + (hidden - firstHeight) / lineHeight;
                    firstHeight = lineHeight;
                }
            }
            // If the clip begins below the last line, nothing is drawn.
            if(line > frameTotal - 1)
                return;
            short clippedBottom = renderedBottom;
            if(renderedBottom > bottom)
                clippedBottom = bottom;
            int skipped = (line - frameIndex) * lineHeight;
            short lineY = (short)(drawY - graphics.offsetY + skipped);
            int visibleTopY = visibleTop - offsetY;
            int visibleBottomY = clippedBottom - offsetY;
            int lineTop = y + skipped;
            int lineBottom = lineTop + firstHeight;
            do {
                // A line is marked unclipped only when the widget is horizontally inside the clip
                // and the line lies between visibleTopY and visibleBottomY.
                graphics.unclipped = fullyInside && lineTop >= visibleTopY && lineBottom - 1 <= visibleBottomY;
                int end = rowOffsets[line] >> 16;
                int start = rowOffsets[line] & 0xffff;
                Platform.drawText(graphics, buffer, (short)(x + Util.alignOffset(alpha, width, frameTable[line])), lineY, start, end - start + 1, image);
                lineY += lineHeight;
                line++;
                lineTop = lineBottom;
                lineBottom += lineHeight;
            } while(line < frameTotal && lineTop <= visibleBottomY);
            // Reset so that later draws do not inherit the unclipped flag.
            graphics.unclipped = false;
            return;
        }
        short x = super.x;
        short y = super.y;
        short width = super.width;
        short height = super.height;
        byte alpha = this.alpha;
        int frameCount = this.frameCount;
        short lineWidth = this.frameTable[0];
        if(buffer.text[0] == 0)
            return;
        short drawX = (short)(x + graphics.offsetX);
        short drawY = (short)(y + graphics.offsetY);
        short cx = graphics.clipX;
        short cy = graphics.clipY;
        short cw = graphics.clipWidth;
        short ch = graphics.clipHeight;
        // A line wholly inside the clip is drawn unclipped. Otherwise the flag named overlaps
        // is true for any overlap at all, and with no overlap the method returns without drawing.
        if(drawX >= cx && drawY >= cy && (short)((drawX + width) - 1) <= (short)((cx + cw) - 1) && (short)((drawY + height) - 1) <= (short)((cy + ch) - 1)) {
            graphics.unclipped = true;
        } else {
            boolean overlaps;
            if(drawX + width > cx && drawY + height > cy && cx + cw > drawX && cy + ch > drawY) {
                overlaps = true;
            } else {
                overlaps = false;
            }
            if(!overlaps)
                return;
        }
        Platform.drawText(graphics, buffer, (short)(x + Util.alignOffset(alpha, width, lineWidth)), y, 0, frameCount, image);
        graphics.unclipped = false;
    }
}

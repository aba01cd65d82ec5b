/**
 * Draws its tile repeatedly across its own area, clipped to where its bounds meet the current
 * clip. paint narrows the clip, steps tile positions from the wrapped offsets in tile-sized
 * strides, and shifts the context offset around each tile before restoring offset and clip; draw
 * just calls paint. moveTo stretches the tile to the new width and keeps its height.
 */
public final class TiledPainter extends Widget {
    public Widget tile;
    public short offsetX = 0;
    public short offsetY = 0;

    public final void moveTo(short newWidth, short newHeight) {
        super.moveTo(newWidth, newHeight);
        this.tile.moveTo(newWidth, this.tile.height);
    }

    public final void paintBounds(short[] values) {
        super.paintBounds(values);
    }

    public TiledPainter(Widget source) {
        super(source);
    }

    // Repeats the tile over the part of this widget inside the clip, starting at the wrapped offset
    public final void paint(Level context) {
        short clipX = Platform.getClipX(context);
        short clipY = Util.getClipY(context);
        short clipWidth = context.clipWidth;
        short clipHeight = context.clipHeight;
        short visibleLeft = this.x;
        short visibleTop = this.y;
        int clipRight = clipX + clipWidth;
        int right = this.x + this.width;
        int clipBottom = clipY + clipHeight;
        int bottom = this.y + this.height;
        // Intersects with the clip: a widget at x 10 and width 100 under a clip at x 50 and width
        // 200 leaves x 50 to 110, width 60.
        if (clipX > this.x) {
            visibleLeft = clipX;
        }

        if (clipY > this.y) {
            visibleTop = clipY;
        }

        if (clipRight < right) {
            right = clipRight;
        }

        if (clipBottom < bottom) {
            bottom = clipBottom;
        }

        short visibleWidth = (short) (right - visibleLeft);
        short visibleHeight = (short) (bottom - visibleTop);
        // An empty intersection or a zero-sized tile skips drawing, which also keeps the loops
        // from stepping by zero.
        if (visibleWidth > 0 && visibleHeight > 0 && this.tile.height > 0 && this.tile.width > 0) {
            Platform.setClip(visibleLeft, visibleTop, visibleWidth, visibleHeight, context);
            // Positions are widget-relative and stop only once past the width and height, so the
            // last column and row can overhang and be cut by the clip.
            for (short tileX = Util.wrap(this.offsetX, this.tile.width, (short) -this.tile.width); tileX < this.width; tileX += this.tile.width) {
                for (short tileY = Util.wrap(this.offsetY, this.tile.height, (short) -this.tile.height); tileY < this.height; tileY += this.tile.height) {
                    // The offset moves by the tile's absolute position and moves back after its
                    // paint, leaving it as it was.
                    context.offsetX = (short) ((short) (tileX + this.x) + context.offsetX);
                    context.offsetY += (short) (tileY + this.y);
                    this.tile.paint(context);
                    context.offsetX = (short) ((short) (-tileX - this.x) + context.offsetX);
                    context.offsetY += (short) (-tileY - this.y);
                }
            }

            Platform.setClip(clipX, clipY, clipWidth, clipHeight, context);
        }
    }

    /**
     * The widget tree draws the painter by its paint.
     */
    public final void draw(Level context) {
        paint(context);
    }
}

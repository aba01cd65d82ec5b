/**
 * Tiles child2 across this actor's area, offset by scrollX and scrollY, and keeps child2 as wide
 * as this actor.
 */
public final class ColorSet extends Actor2 {
    public short scrollX = 0;
    public short scrollY = 0;
    public Actor2 child2;

    public ColorSet(Actor2 parent) {
        super(parent);
    }

    public final void setSize(short w, short h) {
        super.setSize(w, h);
        child2.setSize(w, child2.height);
    }

    public final void configure(short[] rect) {
        super.configure(rect);
    }

    // tiles the child over this area, clipped to the current clip rectangle
    public final void render(Level g) {
        short tx = Toolbox.getClipLeft(g);
        short ty = Toolbox.getClipTop(g);
        short tw = g.clipWidth;
        short th = g.clipHeight;
        short dx1 = left;
        short dy1 = top;
        int dx2 = left + width;
        int dy2 = top + height;
        // Intersects this actor's rectangle with the clip: own 0..100 with clip 40..240 gives
        // 40..100, so w is 60.
        short sx1 = dx1 > tx ? dx1 : tx;
        short sy1 = dy1 > ty ? dy1 : ty;
        int sx2 = (dx2 < (tx + tw)) ? dx2 : (tx + tw);
        int sy2 = (dy2 < (ty + th)) ? dy2 : (ty + th);
        short w = (short)(sx2 - sx1);
        short h = (short)(sy2 - sy1);
        // Nothing is drawn for an empty intersection or a child with no size, which also keeps the
        // loops from stepping by zero.
        if ((w > 0) && (h > 0) && child2.height > 0 && child2.width > 0){
            Engine.setClip(sx1,  sy1,  w,  h, g);


            // Tiling starts from scrollX wrapped by the child's width and steps one child width at
            // a time until the width is covered.
            for (short i = Toolbox.wrap(scrollX,  child2.width, (short)-child2.width); i < width; i += child2.width){
                for (short j = Toolbox.wrap(scrollY, child2.height, (short)-child2.height); j < height; j += child2.height){
                    // The offset is shifted per tile and then shifted back, so the caller's offset
                    // is unchanged afterwards.
                    g.offsetX = (short)((short)(i + left) + g.offsetX);
                    g.offsetY += (short)(j + top);

                    child2.render(g);

                    //restore
                    g.offsetX = (short)((short)(-i - left) + g.offsetX);
                    g.offsetY += (short)(-j - top);
                }
            }
            // The caller's clip is restored.
            Engine.setClip(tx,  ty, tw,  th, g);							
        }        
    }
}

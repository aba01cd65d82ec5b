/**
 * Scrolls an owner drawable inside this layer's bounds, as an endless loop or as a slide to an end
 * and back, horizontally or vertically by scrollMode. advance moves the scroll positions as time
 * passes and requests a repaint after each step, and render clips to the layer and draws the owner
 * shifted by those positions. phase drives a small state machine: 0 idle, 2 moving, 1 pausing at
 * an end before moving again. Only the slide modes enter the pause.
 */
public final class ScrollLayer extends Actor2 {
	public Drawable2 owner;

	public int scrollX;
	/**
	 * 0 is a horizontal loop, 1 a vertical loop, 2 a horizontal slide and 3 a vertical slide.
	 */
	public int scrollMode = 0;
	public int scrollPosX;
	public int scrollPosY;
	/**
	 * Position of the second copy of the owner drawn in the loop modes.
	 */
	public int offsetX2;
	public int offsetY2;

	public short flags;
	public boolean visible;
	public boolean reversed;
	public boolean forward;
	public boolean active;
	public boolean firstPass;
	public short gravity;

	public int phase = 0;
	public int pauseTime;
	/**
	 * Milliseconds gathered since the last step; starting at 50 lets the first moving call step at
	 * once.
	 */
	public int elapsed = 50;
	public int frameTime;
	public int period;

	public final void advance(int time, int delta) {
		if (phase != 0 && active) {
			if (phase == 2) {
				// A step happens only once 50 ms or more of delta has gathered, and its distance
				// grows with that time: 60 ms at a frameTime of 50 gives a step of 3.
				if (elapsed >= 50) {
					int step = elapsed * frameTime / 1000;
					if (scrollMode == 0) {
                        scrollPosX += step;
                        offsetX2 += step;
                        // A copy wraps once it passes twice the owner's width plus the distance
                        // covered in one period, less the layer width beyond scrollX, and restarts
                        // at minus that width.
                        if (scrollPosX > 2 * (owner.width + period * frameTime / 1000) - (width - scrollX)) scrollPosX = -(width - scrollX);
                        if (offsetX2 > 2 * (owner.width + period * frameTime / 1000) - (width - scrollX)) offsetX2 = -(width - scrollX);
                    }
					else if (scrollMode == 2) {
						int end;
						if (forward) {
							scrollPosX += step;
							// Reaching the end clamps to it and enters the pause; the end is 0
							// when reversed, otherwise the owner's width minus the layer's.
							if (scrollPosX >= (end = reversed ? 0 : owner.width - width)) { scrollPosX = end; phase = 1; }
						} else {
							scrollPosX -= step;
							if (scrollPosX <= (end = reversed ? -width + owner.width : 0)) { scrollPosX = end; phase = 1; }
						}
					} else if (scrollMode == 1) {
                        scrollPosY += step;
                        offsetY2 += step;
                        if (scrollPosY > 2 * (owner.height + period * frameTime / 1000) - (height - scrollX)) scrollPosY = -(height - scrollX);
                        if (offsetY2 > 2 * (owner.height + period * frameTime / 1000) - (height - scrollX)) offsetY2 = -(height - scrollX);
                    }
					else if (scrollMode == 3) {
						int end;
						if (forward) {
							scrollPosY += step;
							if (scrollPosY >= (end = reversed ? 0 : owner.height - height)) { scrollPosY = end; phase = 1; }
						} else {
							scrollPosY -= step;
							if (scrollPosY <= (end = reversed ? -height + owner.height : 0)) { scrollPosY = end; phase = 1; }
						}
					}

					elapsed = 0;
					Engine.repaint((Drawable2) this);
				} else {
					elapsed += delta;
				}
			} else if (phase == 1) {
				// After pausing for period ms the layer moves again; the direction flips at every
				// pause but the first, so the first run keeps the starting direction.
				if ((pauseTime += delta) >= period) {
					pauseTime = 0;
					phase = 2;
					if (firstPass) {
						firstPass = false;
					} else {
                        forward = forward == false;
                    }
				}
			}
		}
	}

	public final void render(Level context) {
		short clipX = Engine.getClipX(context);
		short clipY = Engine.getClipY(context);
		short clipW = context.clipWidth;
		short clipH = context.clipHeight;
		short newX = left;
		short newY = top;
		int clipRight = clipX + clipW;
		int newRight = left + width;
		int clipBottom = clipY + clipH;
		int newBottom = top + height;
		// intersect the layer bounds with the current clip
		if (clipX > left) newX = clipX;
		if (clipY > top) newY = clipY;
		if (clipRight < newRight) newRight = clipRight;
		if (clipBottom < newBottom) newBottom = clipBottom;
		short newW = (short) (newRight - newX);
		short newH = (short) (newBottom - newY);
		if (newW > 0 && newH > 0) {
			GameUtils.setClip(newX, newY, newW, newH, context);

			if (active) {
				// The offsets are shifted by minus the scroll position for drawing and shifted
				// back afterwards, so the context keeps the offsets it came with.
				context.offsetX = (short) ((short) -scrollPosX + context.offsetX);
				context.offsetY += (short) -scrollPosY;
				owner.render(context);
				context.offsetX = (short) ((short) scrollPosX + context.offsetX);
				context.offsetY += (short) scrollPosY;
				// The loop modes draw the owner a second time at offsetX2 and offsetY2.
				if (scrollMode == 0 || scrollMode == 1) {
					context.offsetX = (short) ((short) -offsetX2 + context.offsetX);
					context.offsetY += (short) -offsetY2;
					owner.render(context);
					context.offsetX = (short) ((short) offsetX2 + context.offsetX);
					context.offsetY += (short) offsetY2;
				}
			} else {
				// When not active, the owner is drawn shifted only by left, with no scrolling.
				context.offsetX = (short) (left + context.offsetX);
				context.offsetY += 0;
				owner.render(context);
				context.offsetX = (short) ((short) -left + context.offsetX);
				context.offsetY += 0;
			}

			// The caller's clip is restored only when it was changed, since an empty intersection
			// skips both calls.
			GameUtils.setClip(clipX, clipY, clipW, clipH, context);
		}
	}

	public ScrollLayer() {
		super();
		forward = true;
		firstPass = true;
	}
}

// Platform cell whose content scrolls or slides horizontally or vertically, pausing at each end
public final class SlidingPlatform extends GridCell {
    /**
     * Inset taken off the cell's width or height in the looping modes: after a wrap the offset
     * restarts at minus (width - margin).
     */
    public int margin;
    public int motionType;   // 0/1: looping scroll on x/y, 2/3: back-and-forth slide on x/y
    /**
     * Horizontal offset of the second copy of target, which render draws only in modes 0 and 1;
     * update advances it only in mode 0, by the same step as offsetX.
     */
    public int offsetY;
    /**
     * Vertical offset of that second copy, which update advances only in looping mode 1.
     */
    public int offsetYRange;
    public int speed;
    /**
     * Horizontal offset of the first copy; render subtracts it from context.offsetX, and mode 2
     * keeps it between 0 and target.width - width.
     */
    public int offsetX;
    public short frameIndex;
    public boolean visible;
    /**
     * Time gathered since the last step; the constructor starts it at 50 so the first moving
     * update steps at once instead of waiting.
     */
    public int modeTimer;
    public Drawable target;
    public boolean reversed;
    /**
     * Makes the first pause-to-move change keep the current direction; every later change flips
     * forward.
     */
    public boolean startMoving = true;
    /**
     * 0 makes update do nothing, 1 counts stateTimer up to pauseDuration, 2 advances the offsets;
     * render never reads it.
     */
    public int state = 0;
    /**
     * Vertical offset of the first copy; it plays the role of offsetX in modes 1 and 3.
     */
    public int offsetXRange;
    public int pauseDuration;
    public short lastFrame;
    public boolean forward = true;
    public boolean moving;
    public int stateTimer;

    /**
     * Draws target clipped to the overlap of this cell and the current clip rectangle, then puts
     * back the caller's clip.
     */
    public final void draw(Level context) {
        short left = GameData.getClipX(context);
        short top = GameUtil.getClipY(context);
        short width = context.clipWidth;
        short height = context.clipHeight;
        short clipLeft = this.x;
        short clipTop = this.y;
        int right = left + width;
        int cellRight = this.x + this.width;
        int bottom = top + height;
        int cellBottom = this.y + this.height;
        // Intersects the two rectangles edge by edge; with a clip spanning 0..100 and a cell
        // spanning 80..130, clipLeft becomes 80, cellRight 100 and clipWidth 20.
        if (left > this.x) {
            clipLeft = left;
        }

        if (top > this.y) {
            clipTop = top;
        }

        if (right < cellRight) {
            cellRight = right;
        }

        if (bottom < cellBottom) {
            cellBottom = bottom;
        }

        short clipWidth = (short) (cellRight - clipLeft);
        short clipHeight = (short) (cellBottom - clipTop);
        // A zero or negative width or height means no overlap, so nothing is drawn and the clip
        // stays as it was.
        if (clipWidth > 0 && clipHeight > 0) {
            GameData.setClip(clipLeft, clipTop, clipWidth, clipHeight, context);
            // Each shift of the context offsets is undone right after its draw, so render returns
            // the context with the offsets it came in with.
            if (moving) {
                context.offsetX = (short) ((short) -offsetX + context.offsetX);
                context.offsetY += (short) -offsetXRange;
                target.render(context);
                context.offsetX = (short) ((short) offsetX + context.offsetX);
                context.offsetY += (short) offsetXRange;
                // The looping modes draw a second copy at its own offsets, so content still shows
                // while the first copy is wrapping.
                if (motionType == 0 || motionType == 1) {
                    context.offsetX = (short) ((short) -offsetY + context.offsetX);
                    context.offsetY += (short) -offsetYRange;
                    target.render(context);
                    context.offsetX = (short) ((short) offsetY + context.offsetX);
                    context.offsetY += (short) offsetYRange;
                }
            } else {
                // A platform that is not moving is drawn shifted only by its own left edge.
                context.offsetX = (short) (this.x + context.offsetX);
                context.offsetY += 0;
                target.render(context);
                context.offsetX = (short) ((short) -this.x + context.offsetX);
                context.offsetY += 0;
            }

            GameData.setClip(left, top, width, height, context);
        }
    }

    /**
     * Moves only while state is non-zero and moving is set; delta feeds both timers.
     */
    public final void update(int elapsed, int delta) {
        if (state != 0 && moving) {
            int step;
            int limit;
            if (state == 2) {
                // Motion advances in batches of at least 50 time units; step is the gathered time
                // times speed over 1000, so modeTimer 60 with speed 100 moves the offsets by 6.
                if (modeTimer >= 50) {
                    step = modeTimer * speed / 1000;
                    if (motionType == 0) {
                        offsetX += step;
                        offsetY += step;
                        // The wrap point includes the distance covered during one pause; with
                        // target.width 200, pauseDuration 500, speed 100, width 120 and margin 20
                        // it is 2*(200+50) - 100 = 400, after which the offset jumps back to -100.
                        if (offsetX > 2 * (target.width + pauseDuration * speed / 1000) - (width - margin)) {
                            offsetX = -(width - margin);
                        }

                        if (offsetY > 2 * (target.width + pauseDuration * speed / 1000) - (width - margin)) {
                            offsetY = -(width - margin);
                        }
                    } else if (motionType == 2) {
                        limit = 0;
                        // Forward runs toward target.width - width, or toward 0 when reversed;
                        // backward runs toward the other end. Reaching the limit clamps the offset
                        // there and starts a pause.
                        if (forward) {
                            offsetX += step;
                            if (!reversed) {
                                limit = target.width - width;
                            }

                            if (offsetX >= limit) {
                                offsetX = limit;
                                state = 1;
                            }
                        } else {
                            offsetX -= step;
                            if (reversed) {
                                limit = -width + target.width;
                            }

                            if (offsetX <= limit) {
                                offsetX = limit;
                                state = 1;
                            }
                        }
                    } else if (motionType == 1) {
                        // Same looping rule as mode 0, measured on heights and the vertical
                        // offsets.
                        offsetXRange += step;
                        offsetYRange += step;
                        if (offsetXRange > 2 * (target.height + pauseDuration * speed / 1000) - (height - margin)) {
                            offsetXRange = -(height - margin);
                        }

                        if (offsetYRange > 2 * (target.height + pauseDuration * speed / 1000) - (height - margin)) {
                            offsetYRange = -(height - margin);
                        }
                    } else if (motionType == 3) {
                        // Same sliding rule as mode 2, measured on heights and offsetXRange.
                        limit = 0;
                        if (forward) {
                            offsetXRange += step;
                            if (!reversed) {
                                limit = target.height - height;
                            }

                            if (offsetXRange >= limit) {
                                offsetXRange = limit;
                                state = 1;
                            }
                        } else {
                            offsetXRange -= step;
                            if (reversed) {
                                limit = -height + target.height;
                            }

                            if (offsetXRange <= limit) {
                                offsetXRange = limit;
                                state = 1;
                            }
                        }
                    }

                    // Time left over after a step is dropped, and the cell is invalidated so the
                    // new offsets get drawn.
                    modeTimer = 0;
                    GameUtil.invalidate((Drawable) this);
                } else {
                    modeTimer += delta;
                }
            } else if (state == 1) {
                // Pause phase; once pauseDuration has passed the platform moves again.
                stateTimer += delta;
                if (stateTimer >= pauseDuration) {
                    stateTimer = 0;
                    state = 2;
                    if (startMoving) {
                        startMoving = false;
                    } else {
                        forward = !forward;
                    }
                }
            }
        }
    }

    public SlidingPlatform() {
        motionType = 0;
        modeTimer = 50;
    }
}

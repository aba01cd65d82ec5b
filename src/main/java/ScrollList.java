/**
 * Scrolls a base view through a list of items, with a right and a left button. load reads the
 * buttons, view, flags and items from a record; scroll finds the next focusable item past an edge,
 * moves base to it, refreshes the buttons and posts -111. onEvent turns key events into single
 * steps and relays button focus, state and layout events.
 */
public class ScrollList extends Actor2 {

    public Actor2 base;
    public SelectableItem right;
    public SelectableItem left;
    public boolean wrap = true, flag;
    public Drawable2[] items;
    public int capacity, itemCount;
    // -17: the list scrolls back to its start when it is resized
    public int scrollState;
    // the view under the name the panels read it by
    public Actor2 content;

    public void load(Record record) {
        super.load(record);
        left = (SelectableItem) Engine.readObject((byte) 97, true, false, record);
        right = (SelectableItem) Engine.readObject((byte) 97, true, false, record);
        base = (Actor2) Engine.readObject((byte) 68, true, false, record);
        content = base;
        wrap = GameData.readByte(record.input) != 0 ? true : false;
        flag = GameData.readByte(record.input) != 0 ? true : false;
        // items gets capacity slots and only the first itemCount are read, so a count above
        // capacity throws ArrayIndexOutOfBoundsException.
        itemCount = GameData.readInt(record.input);
        capacity = GameData.readInt(record.input);
        items = new Drawable2[capacity];
        for (int i = 0; i < itemCount; i++) {
            items[i] = (Drawable2) Engine.readObject((byte) 67, true, false, record);
        }

        GameUtils.layoutList(this);
    }

    public void refresh() {
        if (left == null || itemCount <= 0)
            return;
        // offset is reused: right is enabled while the first item's second value is negative, left
        // while the last item's is positive.
        final short[] offset = new short[2];
        GameUtils.measureOffset(offset, Engine.firstItem(this), false, base);
        GameUtils.setEnabled(offset[1] < 0, right);
        GameUtils.measureOffset(offset, GameUtils.lastItem(this), true, base);
        GameUtils.setEnabled(offset[1] > 0, left);
    }

    public void scroll(int direction, boolean option) {
        short[] offset;
        offset = new short[2];
        int found = -1;
        int i = 0;
        // Forward looks from the first item for a focusable one with a positive offset, backward
        // from the last for a negative one; wrap compares value [1], otherwise [0]. No match
        // leaves the view as it is, without refresh or event.
        if (direction == 1) {
            i = 0;
            while (i < itemCount) {
                GameUtils.measureOffset(offset, items[i], true, base);
                if ((wrap && offset[1] > 0) ||
                    (!wrap && offset[0] > 0)) {
                    if (items[i].focusable) {
                        found = i;
                        break;
                    }
                }
                i += 1;
            }
        } else {
            i = itemCount -1;
            while (i >= 0) {
                GameUtils.measureOffset(offset, items[i], false, base);
                if ((wrap && offset[1] < 0) ||
                    (!wrap && offset[0] < 0)) {
                    if (items[i].focusable) {
                        found = i;
                        break;
                    }
                }
                i += -1;
            }
        }
        if (found < 0)
            return;

        final Drawable2 item = items[found];
        // A ScrollMarker moves base only along the second axis, by its step size times direction;
        // any other item moves it by its measured distance.
        if (item instanceof ScrollMarker) {
            GameUtils.scrollBy((short) 0, (short) (direction * (short) GameUtils.stepSize(((ScrollMarker) item).step)), base);
        }
        else {
            final short[] distance = new short[2];
            GameUtils.measureOffset(distance, item, direction == 1 ? true : false, base);
            GameUtils.scrollBy(distance[0], distance[1], base);
        }
        refresh();
        GameUtils.postEvent(this, -111, 0, this);
    }

    public boolean canSelect(int key, int flag) {
        return false;
    }

    public void scrollStep(int direction) {
        scroll(direction, true);
    }

    public boolean onEvent(final Drawable2 focus, int event, final int arg) {
        switch (event) {
        case -125:
            boolean onRight = false;
            final boolean onLeft;
            if (left != null && Engine.isTarget(focus, (Drawable2) left))
                onLeft = true;
            else
                onLeft = false;

            onRight = false;
            if (right != null && Engine.isTarget(focus, (Drawable2) right))
                onRight = true;
            else
                onRight = false;

            if ((0 == arg || 3 == arg) && (onLeft || onRight)) {
                GameUtils.postEvent(this, -111, 1, this);
            }
            break;
        case -121:
        case -120:
        case -119:
            // With wrap, arg 1 gives -1 and 2 gives 1; without, 3 gives -1 and 4 gives 1. Wrap
            // false, arg 4 and event -119 press left and scroll forward one step; only -119
            // scrolls and -121 unpresses.
            int step = 0;
            if (wrap) {
                if (arg == 1)
                    step = -1;
                else if (arg == 2)
                    step = 1;
            } else if (arg == 3) {
                step = -1;
            } else if (arg == 4)
                step = 1;

            if (step != 0) {
                if (itemCount <= 0)
                    return true;
                if (left != null) {
                    Engine.setPressed(-121 != event ? true : false, step == 1 ? left : right);
                } else if (-121 == event) {
                    GameUtils.postEvent(this, -111, 1, this);
                }
                if (event == -119)
                    scrollStep(step);
                return true;
            }
            if (canSelect(event, arg))
                return true;
            break;
        case -128:
            if (left != null) {
                GameUtils.setState(arg != 0, false, true, left);
                GameUtils.setState(arg != 0, false, true, right);
            }
            return false;
        case -114:
            GameUtils.layoutList(this);
            return true;
        }
        return super.onEvent(focus, event, arg);
    }
}

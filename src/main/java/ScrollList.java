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

    public void load(Record s1) {
        super.load(s1);
        left = (SelectableItem) Engine.readObject((byte) 97, true, false, s1);
        right = (SelectableItem) Engine.readObject((byte) 97, true, false, s1);
        base = (Actor2) Engine.readObject((byte) 68, true, false, s1);
        content = base;
        wrap = GameData.readByte(s1.input) != 0 ? true : false;
        flag = GameData.readByte(s1.input) != 0 ? true : false;
        itemCount = GameData.readInt(s1.input);
        capacity = GameData.readInt(s1.input);
        items = new Drawable2[capacity];
        for (int i = 0; i < itemCount; i++) {
            final Drawable2 f4 = (Drawable2) Engine.readObject((byte) 67, true, false, s1);
            items[i] = f4;
        }

        GameUtils.layoutList(this);
    }

    public void refresh() {
        if (left == null || itemCount <= 0)
            return;
        final short[] s2 = new short[2];
        final Actor2 d2 = base;
        GameUtils.measureOffset(s2, Engine.firstItem(this), false, d2);
        GameUtils.setEnabled(s2[1] < 0, right);
        final Actor2 d7 = base;
        GameUtils.measureOffset(s2, GameUtils.lastItem(this), true, d7);
        GameUtils.setEnabled(s2[1] > 0, left);
    }

    public void scroll(int d2, boolean b3) {
        short[] s2;
        s2 = new short[2];
        final Drawable2[] f5 = items;
        int i4 = -1;
        int b5 = 0;
        if (d2 == 1) {
            b5 = 0;
            while (b5 < itemCount) {
                GameUtils.measureOffset(s2, f5[b5], true, base);
                if ((wrap && s2[1] > 0) ||
                    (!wrap && s2[0] > 0)) {
                    if (f5[b5].focusable) {
                        i4 = b5;
                        break;
                    }
                }
                b5 += 1;
            }
        } else {
            b5 = itemCount -1;
            while (b5 >= 0) {
                GameUtils.measureOffset(s2, f5[b5], false, base);
                if ((wrap && s2[1] < 0) ||
                    (!wrap && s2[0] < 0)) {
                    if (f5[b5].focusable) {
                        i4 = b5;
                        break;
                    }
                }
                b5 += -1;
            }
        }
        if (i4 < 0)
            return;

        final Drawable2 f7 = f5[i4];
        if (f7 instanceof ScrollMarker) {
            GameUtils.scrollBy((short) 0, (short) (d2 * (short) GameUtils.stepSize(((ScrollMarker) f7).step)), base);
        }
        else {
            final Actor2 d8 = base;
            final boolean a9 = d2 == 1 ? true : false;
            final short[] s10 = new short[2];
            GameUtils.measureOffset(s10, f7, a9, d8);
            GameUtils.scrollBy(s10[0], s10[1], d8);
        }
        refresh();
        GameUtils.postEvent(this, -111, 0, this);
    }

    public boolean canSelect(int key, int flag) {
        return false;
    }

    public void scrollStep(int d6) {
        scroll(d6, true);
    }

    public boolean onEvent(final Drawable2 focus, int i1, final int d2) {
        switch (i1) {
        case -125:
            boolean b6 = false;
            final boolean b5;
            if (left != null && Engine.isTarget(focus, (Drawable2) left))
                b5 = true;
            else
                b5 = false;

            b6 = false;
            if (right != null && Engine.isTarget(focus, (Drawable2) right))
                b6 = true;
            else
                b6 = false;

            if ((0 == d2 || 3 == d2) && (b5 || b6)) {
                GameUtils.postEvent(this, -111, 1, this);
            }
            break;
        case -121:
        case -120:
        case -119:
            int i3 = 0;
            if (wrap) {
                if (d2 == 1)
                    i3 = -1;
                else if (d2 == 2)
                    i3 = 1;
            } else if (d2 == 3) {
                i3 = -1;
            } else if (d2 == 4)
                i3 = 1;

            if (i3 != 0) {
                if (itemCount <= 0)
                    return true;
                final boolean b = -121 != i1 ? true : false;
                if (left != null) {
                    Engine.setPressed(b, i3 == 1 ? left : right);
                } else if (-121 == i1) {
                    GameUtils.postEvent(this, -111, 1, this);
                }
                if (i1 == -119)
                    scrollStep(i3);
                return true;
            }
            if (canSelect(i1, d2))
                return true;
            break;
        case -128:
            if (left != null) {
                GameUtils.setState(d2 != 0, false, true, left);
                GameUtils.setState(d2 != 0, false, true, right);
            }
            return false;
        case -114:
            GameUtils.layoutList(this);
            return true;
        }
        return super.onEvent(focus, i1, d2);
    }
}

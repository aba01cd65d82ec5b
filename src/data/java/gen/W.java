package gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Widgets, each written in its class's load order (the type codes are listed in Data).
 */
public final class W {
    private W() {
    }

    /** 67: a Drawable2 (family A's widget base): left, top, width, height (shorts). */
    public static Rect widget(int x, int y, int w, int h) {
        return new Rect(67, x, y, w, h);
    }

    /** 100: an Actor2 (container); add its children with add. */
    public static Container actor(int x, int y, int w, int h) {
        return new Container(100, x, y, w, h);
    }

    /** 101: an Actor3 (a picture): the rectangle, the image (V.image), flags (1 tiled, 2 outlined). */
    public static Rect picture(int x, int y, int w, int h, Value image, int flags) {
        return new Rect(101, x, y, w, h).then(new Obj(0).val(image).u8(flags));
    }

    /** 102: a ScrollList. */
    public static ListW list(int x, int y, int w, int h) {
        return new ListW(102, x, y, w, h);
    }

    /** 104: a Menu3 (a ScrollList that keeps a selection). */
    public static ListW menu(int x, int y, int w, int h) {
        return new ListW(104, x, y, w, h);
    }

    /** 105: a Panel3 (a Menu3). */
    public static ListW panel(int x, int y, int w, int h) {
        return new ListW(105, x, y, w, h);
    }

    /** 103: a SelectableItem: an Actor2, then target (a widget or null), enabled, kind, code. */
    public static Item item(int x, int y, int w, int h) {
        return new Item(x, y, w, h);
    }

    /** 106: a Field (family A's text): the rectangle, font (51), text (113), align, multiline, looping. */
    public static TextW field(int x, int y, int w, int h, Value font, Value text) {
        return new TextW(106, x, y, w, h, font, text);
    }

    /** 107: a ScrollMarker: the rectangle and the step byte. */
    public static Rect marker(int x, int y, int w, int h, int step) {
        return new Rect(107, x, y, w, h).then(new Obj(0).u8(step));
    }

    /** 108: an ActorList: position (int), ready (byte), speed (int), then its actors (an int count). */
    public static Obj actors(int position, boolean ready, int speed, Value... actors) {
        Obj o = new Obj(108).s32(position).bool(ready).s32(speed).s32(actors.length);
        for (Value a : actors) {
            o.val(a);
        }
        return o;
    }

    /** 109: an ItemList: the ActorList fields, then its bounds (a short count, that many shorts). */
    public static Obj items(int position, boolean ready, int speed, Value[] actors, int... bounds) {
        Obj o = new Obj(109).s32(position).bool(ready).s32(speed).s32(actors.length);
        for (Value a : actors) {
            o.val(a);
        }
        o.s16(bounds.length);
        for (int b : bounds) {
            o.s16(b);
        }
        return o;
    }

    /** 116: family B's Widget (container): x, y, width, height, then its children (a short count). */
    public static BContainer bwidget(int x, int y, int w, int h) {
        return new BContainer(x, y, w, h);
    }

    /** 117: family B's Image (text): as Field, its text a Token (114). */
    public static TextW image(int x, int y, int w, int h, Value font, Value token) {
        return new TextW(117, x, y, w, h, font, token);
    }

    /** 119: a WidgetTarget: the rectangle, target widget, has-target, kind, flags (short). */
    public static Rect target(int x, int y, int w, int h, Value target, boolean hasTarget, int kind, int flags) {
        return new Rect(119, x, y, w, h).then(new Obj(0).val(target).bool(hasTarget).u8(kind).s16(flags));
    }

    /** A widget rectangle (shorts), then whatever its class reads after it. */
    public static class Rect extends Value {
        public final int x, y, w, h;
        private Obj tail;

        Rect(int type, int x, int y, int w, int h) {
            super(type);
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        Rect then(Obj fields) {
            tail = fields;
            return this;
        }

        protected void write(Out out) {
            out.s16(x).s16(y).s16(w).s16(h);
            if (tail != null) {
                tail.write(out);
            }
        }
    }

    /** Actor2's fields: the rectangle, offset x and y (shorts), clip, direction, the children. */
    public static class Container extends Rect {
        int offsetX, offsetY, direction = -1;
        boolean clip;
        final List<Value> children = new ArrayList<Value>();

        Container(int type, int x, int y, int w, int h) {
            super(type, x, y, w, h);
        }

        public Container offset(int ox, int oy) {
            offsetX = ox;
            offsetY = oy;
            return this;
        }

        public Container clip(boolean on) {
            clip = on;
            return this;
        }

        public Container direction(int d) {
            direction = d;
            return this;
        }

        /** Children, drawn in this order; their object indices follow this widget's. */
        public Container add(Value... widgets) {
            children.addAll(Arrays.asList(widgets));
            return this;
        }

        protected void write(Out out) {
            super.write(out);
            out.s16(offsetX).s16(offsetY).bool(clip).u8(direction).s16(children.size());
            for (Value c : children) {
                out.value(c);
            }
        }
    }

    /** Family B's container: the rectangle, then the children (a short count, the widgets). */
    public static final class BContainer extends Rect {
        final List<Value> children = new ArrayList<Value>();

        BContainer(int x, int y, int w, int h) {
            super(116, x, y, w, h);
        }

        public BContainer add(Value... widgets) {
            children.addAll(Arrays.asList(widgets));
            return this;
        }

        protected void write(Out out) {
            super.write(out);
            out.s16(children.size());
            for (Value c : children) {
                out.value(c);
            }
        }
    }

    /** ScrollList's fields after Actor2's: left, right (items), base (a container), wrap, flag, items. */
    public static final class ListW extends Container {
        Value left, right, base;
        boolean wrap = true, flag;
        int capacity = -1;
        final List<Value> items = new ArrayList<Value>();

        ListW(int type, int x, int y, int w, int h) {
            super(type, x, y, w, h);
        }

        /** The scroll arrows (SelectableItems, or null). */
        public ListW arrows(Value left, Value right) {
            this.left = left;
            this.right = right;
            return this;
        }

        /** The container the items sit in (an Actor2; usually also one of the children). */
        public ListW base(Value base) {
            this.base = base;
            return this;
        }

        public ListW wrap(boolean wrap) {
            this.wrap = wrap;
            return this;
        }

        public ListW flag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public ListW capacity(int capacity) {
            this.capacity = capacity;
            return this;
        }

        /** The list's items (widgets; an item already read, as a child of base, is referred to). */
        public ListW item(Value... widgets) {
            items.addAll(Arrays.asList(widgets));
            return this;
        }

        protected void write(Out out) {
            super.write(out);
            out.value(left).value(right).value(base).bool(wrap).bool(flag).s32(items.size())
                    .s32(Math.max(capacity, items.size()));
            for (Value i : items) {
                out.value(i);
            }
        }
    }

    /** SelectableItem's fields after Actor2's: target, enabled, kind, code (varshort). */
    public static final class Item extends Container {
        Value target;
        boolean enabled = true;
        int kind = -1, code;

        Item(int x, int y, int w, int h) {
            super(103, x, y, w, h);
        }

        public Item target(Value target) {
            this.target = target;
            return this;
        }

        public Item enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Item kind(int kind) {
            this.kind = kind;
            return this;
        }

        /** The command the item sends. */
        public Item code(int code) {
            this.code = code;
            return this;
        }

        protected void write(Out out) {
            super.write(out);
            out.value(target).bool(enabled).u8(kind).vs(code);
        }
    }

    /** Field / Image: the rectangle, font, text, align (0 left, 1 centre, 2 right), multiline, looping. */
    public static final class TextW extends Rect {
        final Value font, text;
        int align;
        boolean multiline, looping;

        TextW(int type, int x, int y, int w, int h, Value font, Value text) {
            super(type, x, y, w, h);
            this.font = font;
            this.text = text;
        }

        public TextW align(int align) {
            this.align = align;
            return this;
        }

        public TextW multiline(boolean on) {
            multiline = on;
            return this;
        }

        public TextW looping(boolean on) {
            looping = on;
            return this;
        }

        protected void write(Out out) {
            super.write(out);
            out.value(font).value(text).u8(align).bool(multiline).bool(looping);
        }
    }
}

/**
 * Draws a text buffer in a font inside this field's rectangle. Text is drawn as a single line, or,
 * when multiline with several lines, line by line, with each line's character span packed in
 * ranges and its alignment width in sequence. render skips lines outside the clip and sets
 * g.unclipped only while the drawn text lies wholly inside the clip. For multiline fields, detach
 * stops Toolbox scrolling, and syncFrame starts it when the lines (iy high) do not fit the field.
 */
public final class Field extends Drawable2
{
  public Text text;
  public Font font;
  public int[] ranges;
  public short[] sequence;
  // the line widths under the name the panels read them by
  public short[] offsets;
  public short length;
  public byte step = 0;
  public short iy;
  public int delay;
  public boolean looping;
  public short ix;
  public boolean multiline;
  // the time since the lines last moved up
  public int scrolled;

  public Field()
  {
    text = new Text();
    length = 1;
  }

  /**
   * Reads the field from its entry: the rectangle, the font, the text (or null), the alignment,
   * whether it runs over several lines and whether those scroll.
   */
  public final void load(Record reader)
  {
    super.load(reader);
    font = (Font) GameUtil.readValue((byte) 51, true, false, reader);
    Text loaded = (Text) GameUtil.readValue((byte) 113, true, false, reader);
    step = GameData.readByte(reader.input);
    multiline = GameData.readByte(reader.input) != 0;
    looping = GameData.readByte(reader.input) != 0;
    Engine.setText(loaded != null ? loaded : text, this);
  }

  public final void render(Level g)
  {
    int empty;

    // A zero first character is treated as empty text, and nothing is drawn.
    if (text.chars[0] == 0)
    {
      empty = 1;
    }
    else
    {
      empty = 0;
    }

    if ((empty == 0) && (font != null))
    {
      if (multiline && this.length > 1)
      {
        // draw only the lines that intersect the clip area
        int[] spans = ranges;
        short count = this.length;
        short x = left;
        short y = top;
        short w = width;
        short h = height;
        short first = ix;
        byte align = step;
        short[] widths = sequence;
        if (font == null)
          return;

        int lineHeight = Engine.lineHeight(font);
        // The first visible line's height is reduced by metric index 2 of the font; hidden is how
        // far the clip's top lies below the field's top.
        int firstHeight = lineHeight - ((FontInfo) font.info).metrics[2];
        short screenX = (short)(x + g.offsetX);
        short originY = g.offsetY;
        short screenY = (short)(y + originY);
        int fits;
        if (screenX >= g.clipX && (short)(screenX + w - 1) <= (short)(g.clipX + g.clipWidth - 1))
        {
          fits = 1;
        }
        else
        {
          fits = 0;
        }
        short clipTop = g.clipY;
        short clipBottom = (short)(g.clipY + g.clipHeight - 1);
        short bottom = (short)(screenY + h - 1);
        int hidden = clipTop - screenY;
        int line = first;
        int startY = screenY;
        if (hidden > 0)
        {
          startY = screenY + hidden;
          // Whole lines hidden above the clip are skipped. With lineHeight 12, firstHeight 9 and
          // hidden 30, line = first+1+21/12 = first+2, and later lines use the full height.
          if (hidden > firstHeight)
          {
            line = first + 1 + (hidden - firstHeight) / lineHeight;
            firstHeight = lineHeight;
          }
        }
        if (line > count - 1)
          return;

        short lastY = bottom;
        if (bottom > clipBottom)
          lastY = clipBottom;

        int skipped = (line - first) * lineHeight;
        // drawY has the graphics offset removed, so it is the field-local y of the first drawn
        // line.
        short drawY = (short)(screenY - g.offsetY + skipped);
        int visibleTop = startY - originY;
        int visibleBottom = lastY - originY;
        int index = line;
        int lineTop = y + skipped;
        int lineBottom = lineTop + firstHeight;
        do
        {
          boolean unclipped;
          // A line is drawn unclipped only when the field fits horizontally and the line lies
          // vertically within the visible range.
          if (fits != 0 && lineTop >= visibleTop && lineBottom - 1 <= visibleBottom)
          {
            unclipped = true;
          }
          else
          {
            unclipped = false;
          }
          g.unclipped = unclipped;
          // each entry packs the last character index in the high half and the first in the low half
          int end = spans[index] >> 16;
          int start = spans[index] & 0xffff;
          // Spans are inclusive: an entry of 0x000A0003 draws characters 3 through 10, which is 8
          // characters.
          Engine.drawText(g, text, (short)(x + Engine.alignOffset(align, w, widths[index])), drawY, start, end - start + 1, font);
          drawY += lineHeight;
          index++;
          lineTop = lineBottom;
          lineBottom += lineHeight;
        } while (index < count && lineTop <= visibleBottom);
        g.unclipped = false;
        return;
      }

      short x = left;
      short y = top;
      short w = width;
      short h = height;
      byte align = step;
      // On the single-line path, delay is the character count drawn and sequence[0] is the width
      // used for alignment.
      int chars = this.delay;
      short offset = this.sequence[0];

      if (text.chars[0] == 0)
        return;

      short screenX = (short)(x + g.offsetX);
      short screenY = (short)(y + g.offsetY);
      short clipX = g.clipX;
      short clipY = g.clipY;
      short clipWidth = g.clipWidth;
      short clipHeight = g.clipHeight;
      // Text wholly inside the clip is drawn unclipped; otherwise it is drawn only if the two
      // rectangles overlap at all.
      if (screenX >= clipX && screenY >= clipY && (short)(screenX + w - 1) <= (short)(clipX + clipWidth - 1)
          && (short)(screenY + h - 1) <= (short)(clipY + clipHeight - 1))
      {
        g.unclipped = true;
      }
      else
      {
        int overlaps;
        if (screenX + w > clipX && screenY + h > clipY && clipX + clipWidth > screenX && clipY + clipHeight > screenY)
        {
          overlaps = 1;
        }
        else
        {
          overlaps = 0;
        }
        if (overlaps == 0)
          return;
      }

      Engine.drawText(g, text, (short)(x + Engine.alignOffset(align, w, offset)), y, 0, chars, font);
      g.unclipped = false;
      return;
    }
  }

  public final void detach()
  {
    if (attached && multiline)
    {
      Toolbox.stopScroll(this);
    }

    super.detach();
  }

  /**
   * While scrolling, the lines move up one a second, and start again after the last.
   */
  public final void tick(int time, int delta)
  {
    if (!looping || length <= 1)
      return;
    scrolled += delta;
    if (scrolled >= 1000)
    {
      scrolled = 0;
      ix = (short)((ix + 1) % length);
      Engine.invalidate(this);
    }
  }

  public final void syncFrame()
  {
    if (multiline && (iy > height))
    {
      Toolbox.startScroll(this);
    }
  }

}

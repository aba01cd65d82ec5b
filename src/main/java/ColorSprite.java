public final class ColorSprite extends Drawable
{
    public short[] colors = new short[3];
    // the same array under the name GameUtil.setColorIfChanged reads
    public short[] rgb = colors;

    public ColorSprite()
    {
    }

    public final void draw(Level g)
    {
        Game.fillRect(x, y, width, height, true, colors[0], colors[1], colors[2], g);
    }

    /**
     * With toSelf, type 8 builds colors from values 0 to 2, adding values 4 to 6 when relative is
     * set. Without toSelf, it copies the current colors into 4 to 6. Other types go to super.
     */
    public final void paint(int type, boolean toSelf, Property tuple)
    {
        switch (type)
        {
            case 8:
                if (toSelf)
                {
                    int[] values = tuple.values;

                    short[] result = new short[3];

                    if (tuple.relative != 0)
                    {
                        // Sums wrap to 8 bits, so 200 + 100 = 300 becomes 44.
                        result[0] = (short)((byte)(values[0] + values[4]) & 0xFF);
                        result[1] = (short)((byte)(values[1] + values[5]) & 0xFF);
                        result[2] = (short)((byte)(values[2] + values[6]) & 0xFF);
                    }
                    else
                    {
                        result[0] = (short)((byte)values[0] & 0xFF);
                        result[1] = (short)((byte)values[1] & 0xFF);
                        result[2] = (short)((byte)values[2] & 0xFF);
                    }

                    Utils.setColors(result, this);
                }
                else
                {
                    short[] current = colors;
                    int[] target = tuple.values;

                    // Because the current colors land in slots 4 to 6, a later additive apply
                    // offsets the captured colors by values 0 to 2.
                    target[4] = current[0];
                    target[5] = current[1];
                    target[6] = current[2];
                }

                return;
        }

        super.paint(type, toSelf, tuple);
    }

    public ColorSprite(Sprite c)
    {
        Game.initFrom(c, this);
    }
}

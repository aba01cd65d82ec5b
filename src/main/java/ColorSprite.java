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
    public final void paint(int type, boolean toSelf, Property property)
    {
        switch (type)
        {
            case 8:
                if (toSelf)
                {
                    int[] values = property.values;

                    short[] result = new short[3];

                    if (property.relative != 0)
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

                    // Because the current colors land in slots 4 to 6, a later additive apply
                    // offsets the captured colors by values 0 to 2.
                    property.values[4] = colors[0];
                    property.values[5] = colors[1];
                    property.values[6] = colors[2];
                }

                return;
        }

        super.paint(type, toSelf, property);
    }

    public ColorSprite(Sprite source)
    {
        Game.initFrom(source, this);
    }
}

public class Block extends Widget2
{

    public boolean solid;

    public Frame image;

    public boolean animated;

    public boolean frozen;

    public boolean mirrored;

    public void load( Record record )
    {
        Engine.loadWidget( record, this );
        // Image read must come after the widget fields and before the flag byte, matching the
        // record order.
        this.image = (Frame) Engine.readResource( (byte) 21, true, false, record);

        byte flags = Kernel.readByte( record.input );

        // Flag bits: 1 solid, 2 mirrored, 4 frozen, 8 animated.
        this.solid = (flags & 0x01) != 0;
        this.mirrored = (flags & 0x02) != 0;
        this.frozen = (flags & 0x04) != 0;
        this.animated = (flags & 0x08) != 0;

    }

    public void draw( Graphics graphics )
    {
        Frame frame = this.image;
        if ( frame == null )
        {
            return;
        }

        // Solid or mirrored blocks stretch the whole frame into the widget bounds; others draw
        // with the frozen and animated flags.
        if ( this.solid || this.mirrored )
        {
            Engine.drawRegion( frame, frame.width, frame.height, (short) 0,
                    (short) 0, (short) 0, (short) 0, frame.width, frame.height, this.x, this.y, this.width, this.height,
                    graphics );
        }
        else
        {
            Kernel.drawImage( frame, this.x, this.y, (short) 0,
                    (short) 0, this.width, this.height, this.frozen, this.animated, graphics );
        }
    }
}

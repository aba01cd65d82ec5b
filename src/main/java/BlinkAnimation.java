public final class BlinkAnimation extends BaseView
{
    public boolean playingHigh;

    public boolean active;

    public int[][] patterns;

    public int noteIndex;

    public ViewProxy handler;

    public int countdown;

    public int[] sequence;

    public int track;

    public BlinkAnimation()
    {
        this.patterns = (int[][] ) null;
        this.sequence = (int[] ) null;
        this.track = -1;

        this.patterns = new int[ 1 ][128];

        this.sequence = new int[ 6 ];
        this.sequence[ 0 ] = 1;
        this.sequence[ 1 ] = 2;
        this.sequence[ 2 ] = 3;
        this.sequence[ 3 ] = 4;
        this.sequence[ 4 ] = 5;
        this.sequence[ 5 ] = 6;

        this.handler = new ViewProxy();
        // The proxy points back here so the view list can reach this animation.
        this.handler.delegate = this;
    }

    public final void resize(int time, int delta)
    {
        if ( this.active )
        {
            this.countdown -= delta;
            if ( this.countdown < 0 )
            {
                GameMain game = (GameMain) Kernel.current.game;
                Drawable2 widget = game.layer;
                // track must be 0 while active, since patterns has only one row; the -1 set on
                // stop would throw here.
                int note = this.patterns[this.track][ this.noteIndex];
                // Each note takes two timeouts: event -119 first, then -121, which also advances
                // noteIndex.
                if ( this.playingHigh )
                {
                    Engine.sendEvent( widget, -121, note, widget);

                    this.playingHigh = false;
                    this.noteIndex++;
                }
                else
                {
                    Engine.sendEvent( widget, -119, note, widget);

                    this.playingHigh = true;
                }

                // After every event the delay becomes a random value from 0 to 100, subtracted
                // from by delta each resize.
                this.countdown = Kernel.randomRange( (short) 0, (short) 100 );

                // Each track holds 128 notes; at the end track 0 restarts from note 0 and rewinds,
                // while other tracks deactivate and detach their handler from the app's scheduler.
                if ( this.noteIndex >= 128 )
                {
                    // the first track loops, any other track stops
                    if ( this.track == 0 )
                    {
                        this.noteIndex = 0;
                        this.countdown = Kernel.randomRange( (short) 0, (short) 100 );
                        Kernel.rewind( this );
                        return;
                    }

                    this.active = false;
                    this.track = -1;

                    Kernel.current.game.scheduler.remove( this.handler );

                }

            }
        }
        
    }
    
}

/**
 * Main game loop runnable.
 */
public final class GameLoop implements Runnable
{

    // the instance of the game
    public tetrisrevolution game;

    // timestamp of the previous loop iteration
    public int lastTime;

    public GameLoop()
    {
        this.game = new tetrisrevolution();
    }

    public GameLoop( tetrisrevolution game )
    {
        this.game = game;
    }

    /**
     * Main loop of the game.
     */
    public void run()
    {
        try
        {
            this.lastTime = (int) System.currentTimeMillis();
            while ( !this.game.stopped )
            {
                int now = (int) System.currentTimeMillis();
                // A frame is stepped only when more than Engine.frameInterval() ms passed since
                // the previous iteration; millisecond time is truncated to int, and the
                // subtraction stays correct across wraparound.
                if ( now - this.lastTime > Engine.frameInterval() )
                {
                	// firstTick is set only once, from the first stepped frame's previous
                	// timestamp; -1 marks it unset.
                	if(this.game.firstTick == -1)
                		this.game.firstTick = this.lastTime;
                    Kernel.prepareFrame( this.game );
                    this.game.step();
                }
               
                // Updated every iteration, even when no frame was stepped, so the elapsed time
                // never accumulates across sleeps.
                this.lastTime = now;

                // Fixed 100 ms pause per iteration, so frames never run faster than about ten per
                // second.
                Thread.sleep( 100 );
            }
        }
        catch ( InterruptedException e )
        {
            // interrupted: leave the loop
        }
    }

 }

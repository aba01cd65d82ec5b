/**
 * Flickers colours across the children of the game layer while running. Each time countdown drops
 * below zero, it sends event -121 (when flashOn is set) or -119 with the entry
 * frames[currentSet][index], then draws a new random countdown between 0 and 100. Only the -121
 * step advances index, so each entry is sent twice.
 */
public final class Blinker extends Component2
{
    public boolean flashOn;
    public int index;
    public BlinkTask sequencer;
    public boolean running;
    public int[][] frames = null;
    public int countdown;
    public int[] colors = null;
    public int currentSet = -1;

    public Blinker()
    {
	frames = new int[1][128];

	colors = new int[6];
	colors[0] = 1;
	colors[1] = 2;
	colors[2] = 3;
	colors[3] = 4;
	colors[4] = 5;
	colors[5] = 6;

	sequencer = new BlinkTask();

	sequencer.owner = this;
    }

    public final void tick(int time, int delta)
    {
	if (running) {
	    countdown -= delta;
	    if (countdown < 0) {
		Drawable2 layer = ((GameMain)GameUtils.app.game).layer;
		// currentSet must point to a row of frames before running is set; the constructor leaves
		// it at -1.
		int flashingColor = frames[currentSet][index];
		if (flashOn) {
		    GameUtils.notifyChildrenRange(layer,
					  -121,
					  flashingColor,
					  layer);
		    flashOn = false;
		    index++;
		} else {
		    GameUtils.notifyChildrenRange(layer,
					  -119,
					  flashingColor,
					  layer);
		    flashOn = true;
		}

		countdown = GameUtils.randomBetween((short)0, 
					(short)100);

		// After 128 entries, set 0 wraps to index 0 and requeues itself. Any other set stops
		// running, clears currentSet and removes the sequencer.
		if (index >= 128) {
		    if (currentSet == 0) {
			index = 0;
			countdown = GameUtils.randomBetween((short)0, 
						(short)100);
			Engine.queue(this);
			return;
		    }
		    running = false;
		    currentSet = -1;
		    GameUtils.removeActor((Actor)sequencer);
		}
	    }
	}
    }
}

/**
 * Timed player that, while playing, sends the notes of one row of sequence to the game owner as
 * paired events, with a random delay between events. Track 0 loops forever. Reaching the end of
 * any other track stops playback, resets track and unregisters the task.
 */
public final class ToneGenerator extends Timed {

    public int[][] sequence = null;
    public boolean high;
    /**
     * track must be set to a valid row before playing is set, because tick indexes sequence by it;
     * sequence has one row, so 0 is the only valid value.
     */
    public int track = -1;
    public int noteIndex;
    public int countdown;
    public boolean playing;
    public int[] pitches = null;

    public ToneSequence task;

    public ToneGenerator() {
        sequence = new int[1][128];

        pitches = new int[6];

        pitches[0] = 1;
        pitches[1] = 2;
        pitches[2] = 3;
        pitches[3] = 4;
        pitches[4] = 5;
        pitches[5] = 6;
        task = new ToneSequence();
        task.generator = this;
    }

    public final void tick(int time, int timeElapsed) {

        if (playing) {
            countdown -= timeElapsed;


            if (countdown < 0) {
                Widget2 layer = GameData.holder.game.layer;


                int note = sequence[track][noteIndex];

                // each note is sent as two events; the index advances after the second
                if (high) {
                    GameUtil.dispatchEvent(layer, -121, note, layer);

                    high = false;

                    // For example, a note at index 5 is sent first as -119 and then as -121, and
                    // only after that does the index move to 6.
                    ++noteIndex;
                } else {
                    GameUtil.dispatchEvent(layer, -119, note, layer);
                    high = true;
                }

                // Each event is followed by a fresh delay taken from GameUtil.randomShort with
                // bounds 0 and 100.
                this.countdown = GameUtil.randomShort(((short)(0)), ((short)(100)));

                if (noteIndex >= 128) {
                    if (track == 0) {
                        noteIndex = 0;

                    countdown = GameUtil.randomShort(((short)(0)), ((short)(100)));
                    // On the looping track the index wraps to 0 and updateTurn runs before the
                    // early return, so the stop branch is skipped.
                    GameUtil.updateTurn(this);
                    return;
                    }

                    playing = false;
                    track = -1;

                    GameData.unregister(task);
                }
            }
        }
    }

 }

/**
 * A keyframe channel: steps is the keyframe table (GameUtils.createShortArray), values[0..3] the
 * value at the time animate was given, values[8..11] the value the listener was told last.
 */
public final class Animator extends Component {

    public short[] steps;
    // the widget property the values drive (Drawable2.handleEvent: 1 position, 2 size, 4 rectangle)
    public int frameId = 4;
    // 0 until the listener was told a value, then 1: later values go out only when they change
    public byte phase;
    // the timeline place the channel was given: track and frame count as bound, start and length
    public int track;
    public int frameCount;
    // the track under BattleStage's name
    public int source;

    public Animator() {
        values = new int[12];
    }

    public final void animate(int time, int mode) {
        if (listener == null) return;

        short[] sg = steps;
        int[] channelVals = values;
        int seg = time;
        int p1 = sg[1];
        int duration = sg[5];
        int[] buf = GameUtils.intBuffer;

        if (duration != 0) {
            seg = time % duration;
            if (seg < 0) {
                seg += duration;
            }
        }

        int s = Engine.findSegment(seg, sg);
        Engine.computeStep(s, buf, 0, sg);
        // interpolate between this step and the next one
        if (sg[4] == 1) {
            Engine.computeStep(s + 1, buf, 4, sg);
            int i = GameUtils.clampIndex(s, sg);
            int n = GameUtils.clampIndex(s + 1, sg);
            int t0 = sg[7 + i];
            int t1 = sg[7 + n];
            if (i > n) {
                if (seg < t1) {
                    seg += duration;
                }
                t1 += duration;
            }

            int d = t1 - t0;
            if (d != 0) {
                int h = d >> 1;
                if (h < 0) {
                    h = -h;
                }

                for (int k = 0; k < p1; k++) {
                    int v = buf[k] * (t1 - seg) + buf[4 + k] * (seg - t0);
                    int bias = h;
                    if (v < 0) {
                        bias = -h + 1;
                    }

                    buf[k] = (v + bias) / d;
                }
            }
        }

        for (int j = 0; j < p1; j++) {
            channelVals[j] = buf[j];
        }

        if (listener == null) return;

        if (state == 0) {
            listener.handleEvent(frameId, false, this);
            state = 1;
        }

        boolean changed;
        int k;
        if (phase != 0) {
            changed = false;
            for (k = 0; k < 4; k++) {
                if (values[8 + k] != values[0 + k]) {
                    changed = true;
                    break;
                }
            }
        } else {
            changed = true;
        }

        if (changed) {
            listener.handleEvent(frameId, true, this);
            for (int m = 0; m < 4; m++) {
                values[8 + m] = values[0 + m];
            }
            phase = 1;
        }

    }

}

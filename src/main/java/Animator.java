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

        int t = time;
        int count = steps[1];
        int duration = steps[5];
        int[] buf = GameUtils.intBuffer;

        if (duration != 0) {
            t = time % duration;
            if (t < 0) {
                t += duration;
            }
        }

        int s = Engine.findSegment(t, steps);
        Engine.computeStep(s, buf, 0, steps);
        // interpolate between this step and the next one
        if (steps[4] == 1) {
            Engine.computeStep(s + 1, buf, 4, steps);
            int i = GameUtils.clampIndex(s, steps);
            int next = GameUtils.clampIndex(s + 1, steps);
            int t0 = steps[7 + i];
            int t1 = steps[7 + next];
            if (i > next) {
                if (t < t1) {
                    t += duration;
                }
                t1 += duration;
            }

            int d = t1 - t0;
            if (d != 0) {
                int half = d >> 1;
                if (half < 0) {
                    half = -half;
                }

                for (int k = 0; k < count; k++) {
                    int v = buf[k] * (t1 - t) + buf[4 + k] * (t - t0);
                    int bias = half;
                    if (v < 0) {
                        bias = -half + 1;
                    }

                    buf[k] = (v + bias) / d;
                }
            }
        }

        for (int j = 0; j < count; j++) {
            values[j] = buf[j];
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

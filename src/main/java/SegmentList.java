/**
 * Timeline whose tracks each play only within their own (start, length) window of the timeline's
 * time. load reads the bounds array after the base record and sizes items to one track per pair.
 * update clips each tick's interval to a track's window and advances the track by its local time
 * and clipped step, falling back to the base update when no bounds exist. removeItem clears a
 * track's slot, and add here stores nothing.
 */
public final class SegmentList extends Timeline {
    // (start, length) pair per track; a length of 32767 leaves the segment open-ended
    public short[] bounds = null;

    public final void load(Record record) {
        super.load(record);
        short count = Platform.readShort(record);
        this.bounds = Util.readShortArray(count, record);
        this.items.setSize(count / 2);
    }

    public SegmentList() {
    }

    public final void reset() {
    }

    public final void update(int time, int delta) {
        if (this.bounds.length == 0) {
            super.update(time, delta);
        } else {
            for (int index = 0; index < this.items.size(); ++index) {
                Actor track;
                if ((track = (Actor) this.items.elementAt(index)) != null) {
                    short start = this.bounds[index * 2 + 0];
                    short length = this.bounds[index * 2 + 1];
                    short end;
                    if (length == 32767) {
                        end = 32767;
                    } else {
                        end = (short) (length + start);
                    }
                    int from = time - delta;
                    // With start 100 and length 50 the end is 150. A tick at time 130 with delta
                    // 40 clamps from 90 to 100 and calls advance(30, 30). A tick at 170 clamps to
                    // 150 and calls advance(50, 20).
                    if (time >= start && (from <= end || end == 32767) || from >= start && (time <= end || end == 32767)) {
                        if (start > from) {
                            from = start;
                        }

                        int to;
                        if (end != 32767 && end < time) {
                            to = end;
                        } else {
                            to = time;
                        }

                        track.advance(to - start, to - from);
                    }
                }
            }

        }
    }

    public final void add(Actor track) {
    }

    public final void removeItem(Actor track) {
        for (int index = 0; index < this.items.size(); ++index) {
            if ((Actor) this.items.elementAt(index) == track) {
                this.items.setElementAt(null, index);
            }
        }

    }

    public SegmentList(int count) {
        this.bounds = new short[count * 2];
        this.items.setSize(count);
    }
}

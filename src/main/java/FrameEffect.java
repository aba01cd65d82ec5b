/**
 * Family B's keyframe effect: frames is a keyframe table ([0] keys, [1] values a key, [2] 2 whole
 * shorts or 1 bytes, [3] mode, [4] blend, [5] loop length, [6] last key found, then the keys'
 * times from [7], then their values); each step sets parameter param of the target widget
 * (Widget2.applyParam) to the values at the time, blended between keys when [4] is set.
 */
public class FrameEffect extends AbstractEffect
{
	public short[] frames;
	// The widget parameter the effect sets (1 position, 2 size, 3 size about the centre, 4 rect,
	// 5 visibility), and whether it repeats.
	public int param = 1;
	public boolean looping = true;

	public int[] from = new int[4];
	public int[] to = new int[4];

	public FrameEffect()
	{
	}

	public void applyStep(int time, int delta)
	{
		short[] table = this.frames;
		if (table == null || table[0] <= 0 || !(this.target instanceof Widget2)) {
			return;
		}
		int keys = table[0];
		int count = table[1];
		if (count > 4) {
			count = 4;
		}
		int at = time;
		if (table[5] > 0) {
			at = this.looping ? time % table[5] : Math.min(time, table[5]);
		}
		int key = GameUtil.findSegment(at, table);
		GameUtil.decodeTable(key, this.from, 0, table);
		for (int i = 0; i < count; i++) {
			this.history[i] = this.from[i];
		}
		if (table[4] != 0 && key + 1 < keys) {
			int start = table[7 + key];
			int end = table[7 + key + 1];
			if (end > start && at > start) {
				GameUtil.decodeTable(key + 1, this.to, 0, table);
				for (int i = 0; i < count; i++) {
					this.history[i] = this.from[i] + (this.to[i] - this.from[i]) * (at - start) / (end - start);
				}
			}
		}
		((Widget2) this.target).applyParam(this.param, true, this);
	}
}

/**
 * A running time that drives up to capacity effects: while it is in the app's scheduler it
 * counts the milliseconds since it started (elapsed) and steps each effect scheduled on it within
 * the effect's window (start, start + length).
 */
public class Stopwatch extends Updatable
{
	public int elapsed;
	public AbstractEffect[] effects;
	public int[] starts;
	public int[] lengths;
	public int count;

	public Stopwatch(int capacity)
	{
		this.effects = new AbstractEffect[capacity];
		this.starts = new int[capacity];
		this.lengths = new int[capacity];
	}

	/**
	 * Puts the effect on the stopwatch from start for length ms; false when it is full.
	 */
	public boolean schedule(AbstractEffect effect, int start, int length)
	{
		if (this.count >= this.effects.length) {
			return false;
		}
		this.effects[this.count] = effect;
		this.starts[this.count] = start;
		this.lengths[this.count] = length;
		this.count++;
		return true;
	}

	public void tick(int time, int delta)
	{
		int from = this.elapsed;
		this.elapsed += delta;
		for (int i = 0; i < this.count; i++) {
			int start = this.starts[i];
			int end = start + this.lengths[i];
			if (this.elapsed >= start && from <= end) {
				int at = this.elapsed < end ? this.elapsed : end;
				this.effects[i].elapsed = at - start;
				this.effects[i].applyStep(at - start, at - (from > start ? from : start));
			}
		}
	}
}

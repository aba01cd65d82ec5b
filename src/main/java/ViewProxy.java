/**
 * Forwards keys and updates to delegate, which must be set before either is called.
 */
public class ViewProxy extends Widget {
	public BaseView delegate;

	public final boolean onKey(Widget2 source, int event, int value) {
		return this.delegate.onKey(source, event, value);
	}

	public final void update(int time, int step) {
		this.delegate.update(time, step);
	}

	/**
	 * The scheduler's tick is the update the delegate gets.
	 */
	public final void tick(int time, int delta) {
		update(time, delta);
	}
}

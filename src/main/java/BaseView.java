public class BaseView {
	public BaseView() {
	}

	/**
	 * Default handler consumes nothing; subclasses override to claim events.
	 */
	public boolean onEvent(Widget2 widget, int code, int keys) {
		return false;
	}
	
	public void resize(int width, int height) {}

	/**
	 * A key event passed on by a proxy: it is an event like any other.
	 */
	public boolean onKey(Widget2 widget, int code, int keys) {
		return onEvent(widget, code, keys);
	}

	/**
	 * Once a frame through a proxy (the time and the milliseconds since the last frame); views
	 * step on resize.
	 */
	public void update(int time, int delta) {
		resize(time, delta);
	}
}

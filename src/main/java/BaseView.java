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
}

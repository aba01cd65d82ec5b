/**
 * Base screen whose create fetches its layout record; onCreate and onAttach do nothing.
 */
public class BaseScreen2 extends Base {
	public BaseScreen2() {
	}

	public void onCreate(Level level) {
	}

	public void onAttach() {
	}

	public void create() {
		this.layout = GameUtil.createParams(1638450);
	}

	public Image label;
	public Record layout;
	public Widget owner;
	public Engine context;
}

/**
 * Panel that shows six counts and five lock states from the player's progress. create starts the
 * asset load. init builds the arrays, takes the menu from object 3, the slot images from objects 6
 * to 11 and the label layouts from 12 to 16. start fills them. dispose empties both arrays before
 * the base panel disposes.
 */
public final class PanelGroup extends BasePanel {
	public PanelGroup(Context2 context, Panel2 primary, Panel2 secondary) {
		super(context, primary, secondary);
		this.labels = null;
	}

	public final void create() {
		super.create();
		this.task = Util.loadAsset(2588751);
	}

	public final void dispose() {
		if (this.slots != null) {
			// The loop bounds 6 and 5 match the array sizes created in init. The null checks cover
			// a dispose that runs before init.
			for(int i = 0; i < 6; ++i) {
				this.slots[i] = null;
			}
		}

		if (this.labels != null) {
			for(int i = 0; i < 5; ++i) {
				this.labels[i] = null;
			}
		}

		this.slots = null;
		this.labels = null;
		super.dispose();
	}

	public final boolean hasItem(int modIndex) {
		// Returns exactly what the base panel returns.
		if (super.hasItem(modIndex)) {
			return true;
		}

		return false;
	}

	public final void init() {
		super.init();
		Record record = this.task.record;
		this.labels = new Layout[5];
		this.slots = new Image[6];
		this.menu = Util.getLayer(record, 3);
		// selection stays null when the menu layer is not an Animation.
		this.selection = this.menu instanceof Animation ? (Animation) this.menu : null;

		for(int i = 0; i < 6; ++i) {
			this.slots[i] = Platform.findImage(record, 6 + i);
		}

		for(int i = 0; i < 5; ++i) {
			this.labels[i] = Platform.findLayout(record, 12 + i);
		}
	}

	public final void start() {
		super.start();
		ProgressData progress = Platform.getProgress();

		for(int i = 0; i < 6; ++i) {
			// Slot i shows progress count i.
			Util.setText(Platform.formatNumber(Util.getCount((byte)i, progress), (byte)5), this.slots[i]);
		}

		for(int i = 0; i < 5; ++i) {
			boolean unlocked = progress.unlocked[(byte)i];
			// Label i gets state 1 when unlocked entry i is true and state 0 otherwise.
			Platform.setState(unlocked ? 1 : 0, this.labels[i]);
		}
	}

	public Layout[] labels;
	public Image[] slots = null;
	// The list of award groups (the panel's menu, object 3 of its entry), as a list whose scroll
	// position is kept while a group is open.
	public Animation selection;
}

/**
 * A two-choice dialog whose options carry caller-supplied codes and whose body text, picked by
 * mode, sits in a scroll list inside a frame. For screens 20 and 23, createDialog detaches the
 * first child of the source and registers an icon. setup either clips the list to the space left
 * above the choice buttons or centres list and buttons together, then sets the left and right
 * targets by screen id. Input goes to the list first and reaches the base screen only when the
 * list declines it.
 */
public final class ActionDialog extends ChoiceScreen {

	public Palette icon;
	public int mode;
	public int firstCode;
	public int secondCode;
	public Actor2 owner;

	public final void init() {
	}

	public final void onKeyPress(int key) {
	}
	public final void onResume() {
	}
	/**
	 * Keys -62 and -63 take the lock state of key -2 instead of their own.
	 */
	public final boolean isLocked(int key) {
		boolean lock = super.isLocked(key);
		
		if(key == -62 || key == -63)
			lock = super.isLocked(-2);
		
		return lock;
	}
	
	/**
	 * kind is set after the super constructor, so it replaces any value set there.
	 */
	public ActionDialog(int screenId, int resourceId, int firstCode, int secondCode, int mode) {
		super(screenId, resourceId);
		
		this.firstCode = firstCode;
		this.secondCode = secondCode;
		
		this.mode = mode;
		kind = 4;
	}

	public final void createDialog() {
		super.createDialog();

		if(screenId == 23 || screenId == 20)
		{
			owner = (Actor2) Engine.findChild(0, source);
			GameUtils.attachToParent((Actor2) null, (Drawable2) owner);
			icon = (Palette) GameUtils.getItem(17, reader);
			GameUtils.initFromContext(source, icon);
			GameUtils.setSlot(icon, icon.index);
			Engine.register(icon);
		}
	}

	public final void setup() {
		super.setup();
		Record record = screenData;
		
		SelectableItem first = (SelectableItem) GameUtils.getItem(5, record);
		SelectableItem second = (SelectableItem) GameUtils.getItem(6, record);

		// The cast through byte keeps only the low 8 bits as a signed value, so a code of 200
		// becomes -56.
		first.code = (short) (byte) firstCode;
		second.code = (short) (byte) secondCode;

		Engine.setupChoice(choice, index, true, true);
		Text text;
		text = GameUtils.getText(record, mode);
		
		ScrollList list = Engine.getList(record, 3);
		Drawable2 frame = GameUtils.getFrame(record, 7);

		// height available to the list
		int available;
		// Screen 20 gives the list the whole frame height and makes the choice visible; other
		// screens reserve the choice's height below the list.
		if(screenId == 20)
		{
			available = frame.height;
			Engine.setHidden(false, choice);
		}
		else
		{
			available = frame.height - choice.height;
		}

		Field textField = (Field) Engine.getChild(0, list);
		GameUtils.layoutActor(list, text);
		
		// When the text is at least as tall as the space, the list is cut to available height, and
		// its second child is centred half a child height above that limit, with the choice pinned
		// to the frame bottom.
		if(textField.height >= available)
		{
			// the text does not fit
			Actor2 child = (Actor2) Engine.getChild(1, (Actor2) list);
			short frameY = frame.y;
			short childHeight = child.height;
			int halfChild = childHeight / 2;
			Engine.setPosition((short) (frameY / 2), (short) (available - halfChild), child);
			
			list.base.setOffset(frameY, (short) (available - childHeight));
			list.setPosition(frameY, (short) available);
			
			Engine.resetOrigin((short) 0, (short) 0, list);
			Engine.setPosition((short) (frameY / 2), (short) ((frame.height) - (choice.height / 2)), choice);
		}
		else
		{
			// the text fits: center it
			short frameY = frame.y;
			// Centring example for a screen other than 20: frame height 100, content 40, choice 20
			// gives halfContent 30, so the list starts at 50 - 30 = 20 and the choice sits at 20
			// plus the list height.
			int middle = frame.height / 2;
			int halfContent;
			
			if(screenId == 20)
				halfContent = GameUtils.resolveValue(list) / 2;
			else
				halfContent = (GameUtils.resolveValue(list) + choice.height) / 2;
			
			short contentHeight = GameUtils.resolveValue(list);
			
			Actor2 child = (Actor2) Engine.getChild(1, (Actor2) list);
			Engine.resetOrigin((short) 0, (short) 0, child);
			
			Engine.setHidden(false, child);

			list.base.setOffset(frameY, contentHeight);
			list.setPosition(frameY, contentHeight);
			
			Engine.resetOrigin((short) 0, (short) (middle - halfContent), list);
			Engine.resetOrigin((short) 0, (short) ((middle - halfContent) + list.height), choice);
		}
		
		GameUtils.layoutPiece(list);
		
		// Each screen id selects which piece states the left and right soft targets get; any
		// unlisted id uses 0/-10 and 1/-12.
		if(screenId == 31) {
			GameUtils.setPieceState(0, -11, this.leftTarget);
			GameUtils.setPieceState(1, -12, this.rightTarget);
		} else
		if(screenId == 7) {
			GameUtils.setPieceState(0, -10, this.leftTarget);
			GameUtils.setPieceState(2, -11, this.rightTarget);
		} else
		if(screenId == 20) {
			GameUtils.setPieceState(7, 0, this.leftTarget);
			GameUtils.setPieceState(1, -12, this.rightTarget);
		} else {
			GameUtils.setPieceState(0, -10, this.leftTarget);
			GameUtils.setPieceState(1, -12, this.rightTarget);
		}
	}

	public final void onHide() {
	}

	public final boolean handleInput(Drawable2 source, int unit, int value) {
		ScrollList list = (ScrollList) GameUtils.getItem(3, reader);

		if (list.onEvent(source, unit, value))
			return true;

		if (super.handleInput(source, unit, value))
			return true;

		return false;
	}

}

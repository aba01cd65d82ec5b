public final class ActionDialog extends ChoiceScreen {

	public Palette icon;
	public int mode;
	public int sideY;
	public int sideX;
	public Actor2 owner;

	public final void init() {
	}

	public final void onKeyPress(int key) {
	}
	public final void onResume() {
	}
	public final boolean isLocked(int key) {
		boolean lock = super.isLocked(key);
		
		if(key == -62 || key == -63)
			lock = super.isLocked(-2);
		
		return lock;
	}
	
	public ActionDialog(int householdIdx, int shortName, int paired, int expanded, int mode) {
		super(householdIdx, shortName);
		
		sideY = paired;
		sideX = expanded;
		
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
			Drawable2 item = icon;
			GameUtils.setSlot(item, item.index);
			Engine.register(item);
		}
	}

	public final void setup() {
		super.setup();
		Record rs = screenData;
		
		SelectableItem k = (SelectableItem) GameUtils.getItem(5, rs);
		SelectableItem m = (SelectableItem) GameUtils.getItem(6, rs);

		k.code = (short) (byte) sideY;
		m.code = (short) (byte) sideX;

		Engine.setupChoice(choice, index, true, true);
		Text rt;
		rt = GameUtils.getText(rs, mode);
		
		ScrollList lis = Engine.getList(rs, 3);
		Drawable2 par = GameUtils.getFrame(rs, 7);

		// height available to the list
		int ry;
		if(screenId == 20)
		{
			ry = par.height;
			Engine.setHidden(false, choice);
		}
		else
		{
			ry = par.height - choice.height;
		}

		Field t = (Field) Engine.getChild(0, lis);
		GameUtils.layoutActor(lis, rt);
		
		if(t.height >= ry)
		{
			// the text does not fit
			Actor2 k1 = (Actor2) Engine.getChild(1, (Actor2) lis);
			short py = par.y;
			short wy = k1.height;
			int ly = wy / 2;
			Engine.setPosition((short) (py / 2), (short) (ry - ly), k1);
			
			lis.base.setOffset(py, (short) (ry - wy));
			lis.setPosition(py, (short) ry);
			
			Engine.resetOrigin((short) 0, (short) 0, lis);
			Engine.setPosition((short) (py / 2), (short) ((par.height) - (choice.height / 2)), choice);
		}
		else
		{
			// the text fits: center it
			short py = par.y;
			int v = par.height / 2;
			int ly;
			
			if(screenId == 20)
				ly = GameUtils.resolveValue(lis) / 2;
			else
				ly = (GameUtils.resolveValue(lis) + choice.height) / 2;
			
			short ox = GameUtils.resolveValue(lis);
			
			Actor2 k1 = (Actor2) Engine.getChild(1, (Actor2) lis);
			Engine.resetOrigin((short) 0, (short) 0, k1);
			
			Engine.setHidden(false, k1);

			lis.base.setOffset(py, ox);
			lis.setPosition(py, ox);
			
			Engine.resetOrigin((short) 0, (short) (v - ly), lis);
			Engine.resetOrigin((short) 0, (short) ((v - ly) + lis.height), choice);
		}
		
		GameUtils.layoutPiece(lis);
		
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
		ScrollList lis = (ScrollList) GameUtils.getItem(3, reader);

		if (lis.onEvent(source, unit, value))
			return true;

		if (super.handleInput(source, unit, value))
			return true;

		return false;
	}

}

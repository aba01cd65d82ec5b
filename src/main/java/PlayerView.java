public final class PlayerView extends Screen {
	public Image leftImage, rightImage, frame;
	public Layout layout;
	
	public Brush pen;
	
	public int viewMode;
	public int index;
	
	/**
	 * Mode 0 binds this view to the player slot given by value.
	 */
	public PlayerView(Context2 container, Panel2 skinRes, Panel2 internRes, int value) {
		super(container, skinRes, internRes);
		
		index = value;
		viewMode = 0;
	}
	
	/**
	 * Mode 1 leaves the index at -1 until its opener sets it, so start() must not run before that
	 * or done[-1] throws.
	 */
	public PlayerView(Context2 container, Panel2 skinRes, Panel2 internRes) {
		super(container, skinRes, internRes);
		
		index = -1;
		viewMode = 1;
	}
	
	public final void onShow() {
		super.onShow();
		
		if(viewMode == 0) {
			Platform.applySkin(0, 4, backImage);
		}
		
		else if(viewMode == 1) {
			Platform.applySkin(7, 0, backImage);
			Platform.applySkin(1, 4, cursorImage);
		}
	}
	
	/**
	 * The brush is stopped (looping) before the base enter logic runs, and start() turns it back on.
	 */
	public final void onEnter() {
		pen.looping = true;

		super.onEnter();
	}
	
	public final void init() {
		super.init();
		
		final Record record = task.record;
		
		anchor = Util.getElement(record, 1);
		
		rightImage = Platform.getImage(record, 2);
		frame = Platform.getImage(record, 3);
		leftImage = Platform.getImage(record, 4);
		
		layout = Platform.getLayout(record, 7);
		
		pen = Platform.getBrush(record, 10);
		
		Token token = null;
		
		final Image dot = Platform.getImage(record, 0);
		
		// If viewMode is neither 0 nor 1, the token stays null and setImage receives null.
		if(viewMode == 0) {
			token = Util.getToken(record, 6);
		}
		
		else if(viewMode == 1) {
			token = Util.getToken(record, 5);
		}
		
		Util.setImage(token, dot);
	}
	
	public final void dispose() {
		rightImage = frame = leftImage = null;
		
		layout = null; 
		// The brush is taken out of the app's scheduler before it is dropped, so it holds no
		// stale brush.
		if(pen != null) {
			Platform.context.app.scheduler.remove(pen);
			
			pen = null;
		}
		
		super.dispose();
	}

	public final void create() {
		super.create();
		
		task = Util.loadTask(262152);
	}

	public final void start() {
		final boolean active = GameUtils.getProgress().done[index];
		
		// The position is reset both before and after the images are set, so the brush always starts
		// at position 0.
		pen.position = 0;
		
		if(active) {
			// Only mode 0 adds the brush to the scene; other modes move it to 508,508 without
			// adding it.
			if(viewMode == 0) {
				pen.setOrigin(0, 0);
				
				Platform.context.app.scheduler.add(pen);
			}
			
			else {
				pen.setOrigin(508, 508);
			}
			
			Util.setImage(Platform.getPlayerToken(index), rightImage);
			Util.setImage(Platform.getTableToken(56 + index, -2144468905), frame);
		}
		
		else {
			pen.setOrigin(0, 0);
			
			Util.setImage(Util.getToken(Util.getRecord(-2144468905), 100), rightImage);
			Util.setImage(Platform.getTableToken(56 + index, -2144468905), frame);
		}
		
		pen.position = 0;
		pen.looping = false;
		
		// An active player shows table entry 72 and an inactive one 73.
		int entry = 73;
		if(active)
			entry = 72;
		
		Util.setImage(Platform.getTableToken(entry, -2144468905), leftImage);
		
		// center the frame horizontally within its parent
		Platform.setLocation(frame.y, (short) ((frame.parent.width - frame.width) / 2), frame);
		
		Platform.applyLayout(Util.getPlayerLayout(index), layout);
		
		super.start();
	}

}

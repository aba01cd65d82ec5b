/**
 * A screen that closes itself once its time limit has elapsed.
 */
public final class TimedStage2 extends Context2{
	public ShapeRenderer timerPanel;
	public Actor2 sound;
	public int elapsed;

	public int limit;

	public TimedStage2(int screenId, int resourceId, int limit){
		super(screenId, resourceId);
		this.limit = limit;
		kind = 1;
	}

	public final void tick(int now, int delta){
		// The check is strict: with limit 3000 and deltas of 1000, command -2 fires on the fourth
		// tick (4000>3000), not the third.
		elapsed += delta;

		if (elapsed > limit){
			Engine.unregister((Actor)ticker);

			onCommand(-2);
		}

	}
	public final void prepare(){

		
	}
	public final void arrange(){
		// Only screens 5 and 2 use the base layout.
		if (screenId == 5 || screenId == 2)
			super.arrange();
		
	}
	public final void releaseResources(){
		// Resetting elapsed makes a reused screen time its limit from zero again.
		elapsed = 0;

		
		Dialog dialog = ((GameMain) Engine.host.game).world.dialog;
		int slot = -1;
		boolean usesDialog = false;
		
		// Screens 4 and 5 close the dialog that setup opened for them.
		if (screenId == 4){
			slot = 4;
			usesDialog = true;
		}
		if (screenId == 5){
			slot = 5;
			usesDialog = true;
		}
		if (usesDialog)
			Engine.closeDialog((byte)slot, dialog);

		// Undoes screen 5's setup: detaches the sound drawable and disposes of the shape renderer.
		if (screenId == 5){
			Engine.attach((Actor2)null, (Drawable2)sound);
			Engine.disposeShape(timerPanel);
			timerPanel = null;
		}
		super.releaseResources();		

	}
	public final void setup() {
		super.setup();
		Engine.setSoftkey(7, 0, leftSoftkey);
		Engine.setSoftkey(7, 0, rightSoftkey);
		
		Toolbox.setVisible(false, Engine.loadDrawable(screenData, 1));
		// With a limit of 0 the ticker is never scheduled, so the screen never closes on time.
		if (limit != 0){
			Engine.host.game.scheduler.schedule(ticker);
		}

		if (screenId == 2){
			Drawable2 field = (Field)Engine.findChild(2, screenData);

			// center on the 240x320 screen
			field.left = (short)(0 + (240 - field.width >> 1));
			field.top = (short)(0 + (320 - field.height >> 1));
		}

		Dialog dialog = ((GameMain) Engine.host.game).world.dialog;
		int slot = -1;
		int steps = -1;
		boolean usesDialog = false;
		// Screen 4 opens its dialog with 2 steps and screen 5 with 5. Screen 5 also builds a shape
		// renderer, attaches it to the sound drawable and animates it with clip 4 of the same
		// resource.
		if (screenId == 4){
			slot = 4;
			steps = 2;
			usesDialog = true;
		}
		if (screenId == 5){
			slot = 5;
			steps = 5;
			usesDialog = true;

			Buffer2 shape = Toolbox.loadShape(Toolbox.loadReader(1245222), 3);
			sound = Engine.loadDrawable(Toolbox.loadReader(1245222), 2);
			
			timerPanel = new ShapeRenderer(1, shape, 0, 1, 2);
			Engine.attach(sound, (Drawable2)timerPanel);
			Motion motion = Engine.loadMotion(Toolbox.loadReader(1245222), 4);
			Toolbox.applyMotion(timerPanel, motion.track, motion);
		
		}
		if (usesDialog){
			Engine.openDialog(resourceId, (byte)slot, steps, dialog);
			Engine.setupDialog((byte)slot, (byte)1, false, 100, dialog);
		}

	}
	
	public final boolean handlesKey(int key) {
		if (super.handlesKey(key)){
			return true;
		}
		return false;
	}
}

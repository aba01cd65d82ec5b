public final class IdleWatcher extends Base {
	public Field target;
	public int lastTick;

	public final void release() {
		if(target != null) {
			target = null;
		}
		if(dialog != null) {
			dialog = null;
		}

		super.release();
	}

	public final void tick(int frameIndex, int tickDuration)
	{
		int fi = scene.frames;

		/* reschedule once more than 999 frames have passed */
		if(fi - lastTick > 999) {
			Engine.scheduleIdle(fi, this);
		}
	}

	public final void onAttach(GameScene scenes) {
		super.onAttach(scenes);
		Engine.scheduleIdle(0, this);
	}

}

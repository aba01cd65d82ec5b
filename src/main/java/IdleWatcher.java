/**
 * Keeps itself on the idle schedule: it schedules at frame 0 when attached, and reschedules at the
 * current frame once scene.frames exceeds lastTick by more than 999.
 */
public final class IdleWatcher extends Base {
	public Field target;
	public int lastTick;

	/**
	 * Drops both references before the base release runs.
	 */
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
		/* reschedule once more than 999 frames have passed */
		if(scene.frames - lastTick > 999) {
			Engine.scheduleIdle(scene.frames, this);
		}
	}

	public final void onAttach(GameScene scene) {
		super.onAttach(scene);
		Engine.scheduleIdle(0, this);
	}

}

/**
 * On an event, starts the world's blinker at set 0 and index 0, with a countdown from
 * randomRange(0, 100), and schedules its sequencer. onReset stops the blinker, sets currentSet to
 * -1 and removes the sequencer. track, thumb and view hold the bar's parts.
 */
public final class ScrollBar extends ControlState {
	// 機能: 値が更新された時に呼びだされる。
	public final void onEvent(int id) {
		super.onEvent(id);
		// 点滅エフェクトを開始する。
		Blinker blinker = ((GameMain)GameUtils.app.game).world.blinker;
		blinker.running = true;
		blinker.currentSet = 0;
		blinker.index = 0;
		blinker.countdown = GameUtils.randomRange((short)0, (short)100);
		Engine.start(blinker);
		// Added to the game scheduler after start, so the first scheduled tick sees a started
		// blinker.
		GameUtils.app.game.scheduler.add(blinker.sequencer);
	}

	// 機能: resetが呼ばれた時に呼びだされる。
	public final void onReset() {
		super.onReset();
		// 点滅エフェクトを解除する。
		Blinker blinker = ((GameMain)GameUtils.app.game).world.blinker;
		blinker.running = false;
		blinker.currentSet = -1;
		GameUtils.removeActor((Actor)blinker.sequencer);
	}
    // ---- the bar's parts as GameUtil.4's updateScrollBar reads them ----
    public Drawable track;
    public ScrollThumb thumb;
    public ScrollView view;

}

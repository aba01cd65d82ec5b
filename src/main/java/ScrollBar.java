public final class ScrollBar extends ControlState {
	// 機能: 値が更新された時に呼びだされる。
	public final void onEvent(int id) {
		super.onEvent(id);
		// 点滅エフェクトを開始する。
		Blinker m = ((GameMain)GameUtils.app.game).world.blinker;
		m.running = true;
		m.currentSet = 0;
		m.index = 0;
		m.countdown = GameUtils.randomRange((short)0, (short)100);
		Engine.start(m);
		GameUtils.app.game.scheduler.add(m.sequencer);
	}

	// 機能: resetが呼ばれた時に呼びだされる。
	public final void onReset() {
		super.onReset();
		// 点滅エフェクトを解除する。
		Blinker m = ((GameMain)GameUtils.app.game).world.blinker;
		m.running = false;
		m.currentSet = -1;
		GameUtils.removeActor((Actor)m.sequencer);
	}
    // ---- the bar's parts as GameUtil.4's updateScrollBar reads them ----
    public Drawable track;
    public ScrollThumb thumb;
    public ScrollView view;

}

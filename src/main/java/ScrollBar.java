public final class ScrollBar extends ControlState {
	// 機能: 値が更新された時に呼びだされる。
	public final void onEvent(int id) {
		super.onEvent(id);
		// 点滅エフェクトを開始する。
		Blinker m = ((GameMain)GameUtils.app.game).state.blinker;
		m.running = true;
		m.target = 0;
		m.count = 0;
		m.countdown = GameUtils.randomRange((short)0, (short)100);
		Engine.start(m);
		GameUtils.app.game.effects.add(m.sprite);
	}

	// 機能: resetが呼ばれた時に呼びだされる。
	public final void onReset() {
		super.onReset();
		// 点滅エフェクトを解除する。
		Blinker m = ((GameMain)GameUtils.app.game).state.blinker;
		m.running = false;
		m.target = -1;
		GameUtils.remove((Segment)m.sprite);
	}
}

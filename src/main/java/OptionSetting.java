/**
 * Writes a chosen option into the world's input by kind: 14 for volume, 15 for vibration, 16 for
 * difficulty. It then dispatches -16 to the screens, even when the id was ignored.
 */
public final class OptionSetting extends ControlState {
	// 機能: 値が更新された時に呼びだされる。
	public final void onEvent(int id) {
		Input input = ((GameMain)GameUtils.app.game).world.input;
		// ユーザ設定項目を更新する。
		if ( kind == 14 )
		{
			if ( id == 1 || id == 2 || id == 3 )
			{
				// Volumes 1 to 3 go through setVolume only on a change, while 0 is stored
				// directly.
				if ( input.volume != id )
				{
					Engine.setVolume(id, input);
				}
			}
			else if ( id == 0 )
			{
				input.volume = id;
			}
		}
		else if(kind == 15) {
			if(id == 0 || id == 1 || id == 2) {
				input.vibration = id;
			}
		}
		else if(kind == 16) {
			if(id == 0 || id == 1 || id == 2) {
				input.difficulty = id;
			}
		}

		GameUtils.dispatch(-16, ((GameMain)GameUtils.app.game).world.screens);
	}

	// 機能: resetが呼ばれた時に呼びだされる。
	public final void onReset() {
	}
}

public final class OptionSetting extends ControlState {
	// 機能: 値が更新された時に呼びだされる。
	public final void onEvent(int id) {
		int m_energySub = this.kind;
		Input i = ((GameMain)GameUtils.app.game).world.input;
		// ユーザ設定項目を更新する。
		if ( m_energySub == 14 )
		{
			if ( id == 1 || id == 2 || id == 3 )
			{
				if ( i.controlMode != id )
				{
					Engine.setControlMode(id, i);
				}
			}
			else if ( id == 0 )
			{
				i.controlMode = id;
			}
		}
		else if(m_energySub == 15) {
			if(id == 0 || id == 1 || id == 2) {
				i.displayMode = id;
			}
		}
		else if(m_energySub == 16) {
			if(id == 0 || id == 1 || id == 2) {
				i.soundMode = id;
			}
		}

		GameUtils.dispatch(-16, ((GameMain)GameUtils.app.game).world.screens);
	}

	// 機能: resetが呼ばれた時に呼びだされる。
	public final void onReset() {
	}
}

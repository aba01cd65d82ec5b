public final class Player2 extends Actor2 {
	public boolean active;
	public Field[] frames = null;
	public int lastX;
	public int group;
	public Sprite[] sprites;
	public int subGroup;
	public boolean dirty;
	public int lastY;
	public Field[] labels = null;
	public Panel3 target;
	public Field header;
	public short screenX;
	public short screenY;
	public ScrollLayer gridRef;
	public int selection;
	public int cursorX;
	public Anchor anchor;
	public ScrollLayer cols;
	public ScrollLayer rows;
	public short scrollOffset;
	public ColorSet[] colorSets = null;

	public Player2() {
		this(true);
	}

	// 機能: パネルの内容を描画する
	public final void tick(int j, int k) {
		super.tick(j, k);
		
		// デバッグフラグが立っている場合、デバッグ表示を行う。
		if(Engine.hasFlag((byte)2,((GameMain)GameUtils.app.game).world.flags)) {
			Engine.drawDebug((Drawable2)this);
		}
		// 選択中の項目の位置が変わったか調べる。
		boolean flag = false;
		final int index = this.target.visibleCount;
		Drawable2 lfh = GameUtils.getSelected(this.target.selected, this.target);
		if(lfh.top != this.screenY) {
			short height = lfh.height;
			int dT = lfh.top - this.screenY;
			int distance = dT;
			if(dT < 0) {
				distance = -dT;
			}
			if(distance > height || index < 3) {
				int n = dT / height;
				if(dT > 0) {
					if(this.cursorX == 1) {
						dT = n * height;
					} else if(this.cursorX == -1) {
						dT = (n - index) * height;
					}
				} else if(this.cursorX == 1) {
					dT = (n + index) * height;
				} else if(this.cursorX == -1) {
					dT = n * height;
				}
			}
			this.scrollOffset += dT;
			this.screenY = lfh.top;
			flag = true;
		}
		// 位置が変わった場合は現在の時刻を保存する。
		if(flag || this.dirty) {
			this.lastX = j;
			if(this.dirty) {
				this.dirty = false;
			}
		}
		boolean loaded = false;
		// (while the screens change there is no current one)
		if(((GameMain)GameUtils.app.game).world.screens.current != null && ((GameMain)GameUtils.app.game).world.screens.current.resource != null) {
			loaded = Engine.isLoaded(((GameMain)GameUtils.app.game).world.screens.current.resource);
		}
		// 移動値を算出して、各レイヤーを移動する。
		if (this.scrollOffset != 0 && (loaded || Engine.hasFlag((byte)2,((GameMain)GameUtils.app.game).world.flags))) {
			int dT = -this.scrollOffset;
			int t_interval = j - this.lastX;
			short t_abs_G = this.scrollOffset;
			if(t_abs_G < 0) {
				t_abs_G = (short)(-t_abs_G);
			}
			if(t_abs_G > 2) {
				if(dT > -10000 && dT < 10000) {
					dT = (dT * t_interval) / 750;
				}
			} else {
				dT = (dT / (dT<0 ? -dT : dT));
			}
			Engine.move((short)0,(short)dT,this.cols);
			Engine.move((short)0,(short)dT,this.gridRef);
			Engine.move((short)0,(short)dT,this.rows);
			this.scrollOffset += dT;
			return;
		}
		this.screenY = GameUtils.getSelected(this.target.selected, this.target).top;
		this.cursorX = 0;
	}

	public Player2(boolean flag) {
		super();
		sprites = null;
		selection = -1;
		subGroup = -1;
		group = -1;
		cursorX = 0;
		screenY = 0;
		scrollOffset = 0;
		active = flag;
		clipping = true;
	}

	// 機能: キーイベントを処理する
	public final boolean handleKey(Drawable2 h, int key, int type) {
		if(key == -120 || key == -119) {
			if(type == 1) {
				this.cursorX = -1;
			} else if(type == 2) {
				this.cursorX = 1;
			}
		}
		return super.handleKey(h, key, type);
	}

	// 機能: 選択中の項目にアクションを伝播する
	public final boolean handleAction(Drawable2 h, int action, int type) {
		Drawable2 group = GameUtils.getSelected(this.target.selected, this.target);
		return group.onEvent(group, action, type);
	}
}

/**
 * A clipped actor that scrolls a list's column, grid and row layers so the target's selected item
 * follows the selection. handleKey records the direction: -1 for key 1, 1 for key 2. Each tick
 * adds any jump in the selected item's top to scrollOffset, then moves the layers a step, eased by
 * the time since moveTime. handleAction forwards actions to the selected item.
 */
public final class Player2 extends Actor2 {
	public boolean active;
	public Field[] frames = null;
	public int moveTime;
	public int group;
	public Sprite[] sprites;
	public int subGroup;
	public boolean dirty;
	public int itemCount;
	public Field[] labels = null;
	public Panel3 target;
	public Field header;
	public short screenX;
	public short screenY;
	public ScrollLayer gridRef;
	public int selection;
	public int direction;
	public Anchor anchor;
	public ScrollLayer cols;
	public ScrollLayer rows;
	public short scrollOffset;
	public ColorSet[] colorSets = null;

	public Player2() {
		this(true);
	}

	// 機能: パネルの内容を描画する
	public final void tick(int time, int delta) {
		super.tick(time, delta);
		
		// デバッグフラグが立っている場合、デバッグ表示を行う。
		if(Engine.hasFlag((byte)2,((GameMain)GameUtils.app.game).world.flags)) {
			Engine.drawDebug((Drawable2)this);
		}
		// 選択中の項目の位置が変わったか調べる。
		boolean moved = false;
		final int visibleCount = this.target.visibleCount;
		Drawable2 selected = GameUtils.getSelected(this.target.selected, this.target);
		if(selected.top != this.screenY) {
			short height = selected.height;
			int offset = selected.top - this.screenY;
			int distance = offset;
			if(offset < 0) {
				distance = -offset;
			}
			// A jump of more than one row, or a list with fewer than 3 visible rows, is re-aimed
			// by direction. With height 20, offset 60 and 5 visible rows, direction 1 keeps 60,
			// and direction -1 gives (3-5)*20 = -40. Requires a nonzero height.
			if(distance > height || visibleCount < 3) {
				int rowCount = offset / height;
				if(offset > 0) {
					if(this.direction == 1) {
						offset = rowCount * height;
					} else if(this.direction == -1) {
						offset = (rowCount - visibleCount) * height;
					}
				} else if(this.direction == 1) {
					offset = (rowCount + visibleCount) * height;
				} else if(this.direction == -1) {
					offset = rowCount * height;
				}
			}
			this.scrollOffset += offset;
			this.screenY = selected.top;
			moved = true;
		}
		// 位置が変わった場合は現在の時刻を保存する。
		if(moved || this.dirty) {
			this.moveTime = time;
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
			int step = -this.scrollOffset;
			int elapsed = time - this.moveTime;
			short distance = this.scrollOffset;
			if(distance < 0) {
				distance = (short)(-distance);
			}
			// With scrollOffset 60 and 250 ms elapsed, step is -60*250/750 = -20, leaving 40.
			// Steps of 10000 or more skip scaling. Within 2, step is just the sign, so it moves 1
			// at a time.
			if(distance > 2) {
				if(step > -10000 && step < 10000) {
					step = (step * elapsed) / 750;
				}
			} else {
				step = (step / (step<0 ? -step : step));
			}
			Engine.move((short)0,(short)step,this.cols);
			Engine.move((short)0,(short)step,this.gridRef);
			Engine.move((short)0,(short)step,this.rows);
			this.scrollOffset += step;
			// Returning here keeps screenY and direction unchanged while scrolling continues.
			return;
		}
		// Once no scrolling remains, screenY is resynced to the selection and the direction is
		// cleared.
		this.screenY = GameUtils.getSelected(this.target.selected, this.target).top;
		this.direction = 0;
	}

	public Player2(boolean active) {
		super();
		sprites = null;
		selection = -1;
		subGroup = -1;
		group = -1;
		direction = 0;
		screenY = 0;
		scrollOffset = 0;
		this.active = active;
		clipping = true;
	}

	// 機能: キーイベントを処理する
	public final boolean handleKey(Drawable2 source, int event, int key) {
		// Both events record the direction, and super still handles the key.
		if(event == -120 || event == -119) {
			if(key == 1) {
				this.direction = -1;
			} else if(key == 2) {
				this.direction = 1;
			}
		}
		return super.handleKey(source, event, key);
	}

	// 機能: 選択中の項目にアクションを伝播する
	public final boolean handleAction(Drawable2 source, int action, int type) {
		Drawable2 selected = GameUtils.getSelected(this.target.selected, this.target);
		return selected.onEvent(selected, action, type);
	}
}

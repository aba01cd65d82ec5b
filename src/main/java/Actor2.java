/**
 * Groups child drawables under a shared position, scroll offset, optional clip and direction. Its
 * drawable children are mirrored into a singly linked head..tail chain, which relink rebuilds
 * after each add or remove and which setVisible and update walk. render shifts the level's offset
 * by position minus scroll offset and draws the children, inside the overlap of the current clip
 * and the actor's area when clipping is set. It then undoes both changes.
 */
public class Actor2 extends Drawable2 {
	public byte direction = -1;
	public boolean clipping;
	public short offsetX;
	public short offsetY;
	public Drawable2 head;
	public Drawable2 tail;

	// 機能: このドロワブルの表示状態を変更する。
	public final void setVisible(boolean flag) {
		// 連結されたドロワブルの表示状態を変更する。
		Drawable2 w = head;
		// Only children linked by relink are reached here. They change before the actor itself
		// does and before the event is sent.
		while (w != null)
		{
			w.setVisible(flag);
			w = w.next;
		}
		// 自身の表示状態を変更する。
		super.setVisible(flag);
		// 表示状態の変更を通知する。
		GameUtils.sendEvent(this, -122, flag ? 1 : 0, this);
	}

	public Actor2() {
	}

	public void add(Widget2 widget) {
		super.add(widget);
		// Without this rebuild, a new child would be missed by the chain walks in update and
		// setVisible.
		relink();
	}

	public void remove(Widget2 widget) {
		super.remove(widget);
		relink();
	}

	// Mirrors the children in the head..tail links, the order they are drawn in.
	public final void relink() {
		head = null;
		tail = null;
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof Drawable2) {
				Drawable2 w = (Drawable2) child;
				// Cutting next here keeps a stale link from a removed child out of the chain, so
				// the last child always ends it.
				w.next = null;
				if (head == null)
					head = w;
				else
					tail.next = w;
				tail = w;
			}
		}
	}

	// 機能: スクロール位置を設定する。
	public void setOffset(short x, short y) {
		offsetX = x;
		offsetY = y;
		Engine.invalidate(this);
	}

	// 機能: 子を更新する。
	public void update() {
		Drawable2 w = head;
		while (w != null) {
			w.update();
			w = w.next;
		}
	}

	// 機能: イベントが発生した時の応答ハンドラ
	public final void handleEvent(int id, boolean set, Component sender) {
		switch(id)
		{
		// Id 14 is handled here and never reaches super. When set, the actor takes the sender's
		// bounds and moves its children by the same amount.
		case 14:
			if(set)
			{
				// 送信元の座標と大きさを取得する。
				short[] bounds = GameUtils.getBounds(sender);
				short x = bounds[0];
				short y = bounds[1];
				short w = bounds[2];
				short h = bounds[3];
				// 現在の座標との差分を求める。
				final short dx = (short)(x - left);
				final short dy = (short)(y - top);
				// 座標を設定し、差分だけずらす。
				GameUtils.setBounds(x, y, w, h, this);
				GameUtils.offsetChildren(dx, dy, this);
			}
			else
			{
				// 自身の座標と大きさを送信元に設定する。
				GameUtils.applyBounds(left, top, width, height, sender);
			}
			return;
		}
		super.handleEvent(id, set, sender);
	}

	// 機能: バイナリデータからドロワブルを読み込む。
	public void load(Record reader) {
		// 位置
		GameUtils.readPosition(reader, this);
		// オフセット
		offsetX = GameUtils.readShort(reader);
		offsetY = GameUtils.readShort(reader);
		// クリップ描画の有無
		clipping = GameUtils.readByte(reader.input) != 0;
		// 向き
		direction = GameUtils.readByte(reader.input);
		// 子の数
		short childNum = GameUtils.readShort(reader);
		// 子を生成する。
		for(short j = 0; j < childNum; ++j) {
			// Each child reads its own data from the same reader in turn, so the count must match
			// the record. A zero or negative count creates no children.
			Drawable2 w = (Drawable2)Engine.createDrawable((byte)67, true, false, reader);
			// 子を登録する。
			GameUtils.attach(this, w);
		}
	}

	// 機能: 指定されたドロワブルを元に生成する。
	public Actor2(Actor2 parent) {
		GameUtils.attach(parent, (Drawable2)this);
	}

	// 機能: ドロワブルを描画する
	public void render(Level level) {
		// オフセット座標を計算する。
		short x = (short)(left - offsetX);
		short y = (short)(top - offsetY);
		// オフセット座標を設定する。
		level.offsetX += x;
		level.offsetY += y;
		// クリップ描画が指定されている場合は、描画範囲を絞り込む。
		if (clipping) {
			// 描画範囲を退避する。
			final short curX = Engine.getClipX(level);
			final short curY = Engine.getClipY(level);
			final short curWidth = level.clipWidth;
			final short curHeight = level.clipHeight;
			// 自身の描画範囲を取得する。
			short sliceX = offsetX;
			short sliceY = offsetY;
			// Summed in int so the edges cannot wrap as shorts would. A clip of 0..100 and a slice
			// of 10..60 give a clip at 10 that is 50 wide. A clip of 20..40 gives one at 20 that
			// is 20 wide.
			final int curRight = curX + curWidth;
			int sliceRight = sliceX + width;
			final int curBottom = curY + curHeight;
			int sliceBottom = sliceY + height;
			// 座標開始点を比較する。
			if (curX > sliceX) {
				sliceX = curX;
			}
			if (curY > sliceY) {
				sliceY = curY;
			}
			// 終端を比較する。
			if (curRight < sliceRight) {
				sliceRight = curRight;
			}
			if (curBottom < sliceBottom) {
				sliceBottom = curBottom;
			}
			final short clipWidth = (short)(sliceRight - sliceX);
			final short clipHeight = (short)(sliceBottom - sliceY);
			// 描画範囲が有効か調べる。
			if (clipWidth > 0 && clipHeight > 0) {
				GameUtils.setClip(sliceX, sliceY, clipWidth, clipHeight, level);
				// 子を描画する。
				GameUtils.drawChildren(level, this);
				// 描画範囲を復元する。
				GameUtils.setClip(curX, curY, curWidth, curHeight, level);
			}
		} else {
			// 子を描画する。
			GameUtils.drawChildren(level, this);
		}
		// オフセット座標を復元する。
		level.offsetX += (short)(-x);
		level.offsetY += (short)(-y);
	}
}

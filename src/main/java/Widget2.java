public abstract class Widget2 extends Bindable {
	// With write set the parameter is applied to this widget, otherwise its current value is stored into it
	public void applyParam(int type, boolean write, AbstractEffect param) {
		if (write) {
			short valueX = 0;
			short valueY = 0;
			if (type == 1 || type == 2 || type == 3) {
				// A nonzero relative adds the stored base from history 4 and 5 to history 0 and 1.
				if (param.relative != 0) {
					valueX = (short)(param.history[0] + param.history[4]);
				} else {
					valueX = (short)param.history[0];
				}

				if (param.relative != 0) {
					valueY = (short)(param.history[1] + param.history[5]);
				} else {
					valueY = (short)param.history[1];
				}
			}

			switch(type) {
				case 1:
					Platform.setPosition(valueX, valueY, this);
					return;
				case 2:
					this.setSize(valueX, valueY);
					return;
				case 3:
					// Type 3 resizes about the centre: for example x 10, width 20 and new width 10
					// give x 15.
					Util.setBounds((short)(this.x + (this.width >> 1) - (valueX >> 1)), (short)(this.y + (this.height >> 1) - (valueY >> 1)), valueX, valueY, this);
					return;
				case 4: {
					short[] rect = Platform.getRect(param);
					Util.setBounds(rect[0], rect[1], rect[2], rect[3], this);
					return;
				}
				case 5:
					Platform.setVisible((Util.getFlags(param) & 1) != 0, this);
					return;
				default:
					break;
			}
		} else {
			switch(type) {
				case 1:
					param.history[4] = this.x;
					param.history[5] = this.y;
					return;
				case 2:
				case 3:
					param.history[4] = this.width;
					param.history[5] = this.height;
					return;
				case 4:
					Platform.storeRect(this.x, this.y, this.width, this.height, param);
					return;
				case 5:
					param.history[4] = this.visible ? 1 : 0;
					return;
				default:
					break;
			}
		}

		// Types other than 1 to 5 fall through to the parent class.
		super.applyParam(type, write, param);
	}

	public void refresh() {
		Platform.invalidate(this, Platform.runtime.session);
	}

	public abstract void draw(Level canvas);

	/**
	 * Reads the widget from its entry (the loader calls it): its state, then what subclasses add.
	 */
	public void load(Record record) {
		readState(record);
	}

	/**
	 * Reads the widget's rect (x, y, width, height); B's widgets add their own fields after it.
	 */
	public void readState(Record record) {
		Engine.loadWidget(record, this);
	}

	public Widget2 getRoot() {
		return this;
	}

	public boolean onKey(Widget2 source, int event, int value) {
		return false;
	}

	public void onEnter() {
	}

	public void onFocus(boolean focused) {
		if (!focused) {
			Ctx session = Platform.runtime.session;
			// Losing focus refreshes the session only if this widget held the focus.
			if (session.focus == this) {
				session.refresh();
			}
		}
	}

	public boolean onTouch(Widget2 source, int event, int value) {
		return false;
	}

	public void layout() {
	}

	public void setSize(short width, short height) {
		// The widget is marked dirty both before and after the change, so old and new areas are
		// both covered.
		Platform.markDirty(this);
		this.width = width;
		this.height = height;
		this.layout();
		Platform.markDirty(this);
	}

	public void setSizeFromArray(short[] size) {
		setSize(size[0], size[1]);
	}

	/**
	 * Each frame while the widget is scheduled: B's widgets step under the name update.
	 */
	public void tick(int time, int delta) {
		update(time, delta);
	}

	/**
	 * Steps what the widget shows with time (delta ms since the last step); a widget without
	 * timed content has nothing to step.
	 */
	public void update(int time, int delta) {
	}

	/**
	 * Resizes the widget (B's panels' name for setSize).
	 */
	public void moveTo(short width, short height) {
		setSize(width, height);
	}

	/**
	 * Resizes the widget to size (width, height) (the painters' name for setSizeFromArray).
	 */
	public void paintBounds(short[] size) {
		setSizeFromArray(size);
	}

	public short height;
	public short width;
	public Widget2 parent;
	public Widget screen;
	public short x;
	public short y;
	public boolean visible = true;
	// The command code of a row widget (the entry it stands for).
	public int id;
}

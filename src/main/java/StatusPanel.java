public final class StatusPanel extends Widget {
	public StatusPanel() {
		// The frame takes the panel's size of 27 by 10, is added both to the grid from record
		// 2818134 and to this panel.
		this.setSize((short)27, (short)10);
		Grid grid = Util.findGrid(Util.loadRecord(2818134), 8);
		this.frame = new Image();
		Image frame = this.frame;
		if (frame.align != 1) {
			frame.align = 1;
			Platform.markDirty(frame);
		}

		Util.addChild(grid, this.frame);
		Util.addChild(this, this.frame);
		this.frame.setSize((short)27, (short)10);
		Record record = Util.loadRecord(1638450);
		this.segments = new SegmentList(2);
		short[] leftKeys = Util.getShorts(record, 29);
		this.leftBar = new Bar();
		AbstractEffect effect = this.leftBar;
		// The left bar is attached to the panel with option 1 and runs once from 0 over 750.
		Platform.attachEffect(this, effect.target, effect);
		this.leftBar.keyframes = leftKeys;
		effect = this.leftBar;
		Platform.setOption(effect.options, 1, effect);
		Platform.setLooping(false, this.leftBar);
		Util.addEffect(this.leftBar, 0, 750, this.segments);
		short[] rightKeys = Util.getShorts(record, 30);
		this.rightBar = new Bar();
		Image target = this.frame;
		effect = this.rightBar;
		// The right bar is attached to the frame with option 6 and loops, starting at 482 for 750.
		Platform.attachEffect(target, effect.target, effect);
		this.rightBar.keyframes = rightKeys;
		effect = this.rightBar;
		Platform.setOption(effect.options, 6, effect);
		Platform.setLooping(true, this.rightBar);
		Util.addEffect(this.rightBar, 482, 750, this.segments);
	}

	public Image frame;
	public Bar leftBar;
	public Bar rightBar;
	public SegmentList segments;
}

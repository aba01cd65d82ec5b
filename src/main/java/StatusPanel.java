public final class StatusPanel extends Widget {
	public StatusPanel() {
		// The frame takes the panel's size of 27 by 10, is added both to the grid from record
		// 2818134 and to this panel.
		this.setSize((short)27, (short)10);
		Widget grid = (Widget) GameUtil.getObject(8, GameUtil.createParams(2818134));
		this.frame = new Image();
		Image frame = this.frame;
		if (frame.alpha != 1) {
			frame.alpha = 1;
			Platform.markDirty(frame);
		}

		grid.add(this.frame);
		this.add(this.frame);
		this.frame.setSize((short)27, (short)10);
		Record record = GameUtil.createParams(1638450);
		this.segments = new SegmentList(2);
		short[] leftKeys = (short[]) GameUtil.getObject(29, record);
		this.leftBar = new FrameEffect();
		AbstractEffect effect = this.leftBar;
		// The left bar is attached to the panel with option 1 and runs once from 0 over 750.
		Platform.attachEffect(this, effect.target, effect);
		this.leftBar.frames = leftKeys;
		effect = this.leftBar;
		Platform.setOption(effect.target, 1, effect);
		Platform.setLooping(false, this.leftBar);
		Util.schedule(this.leftBar, 0, 750, this.segments);
		short[] rightKeys = (short[]) GameUtil.getObject(30, record);
		this.rightBar = new FrameEffect();
		Image target = this.frame;
		effect = this.rightBar;
		// The right bar is attached to the frame with option 6 and loops, starting at 482 for 750.
		Platform.attachEffect(target, effect.target, effect);
		this.rightBar.frames = rightKeys;
		effect = this.rightBar;
		Platform.setOption(effect.target, 6, effect);
		Platform.setLooping(true, this.rightBar);
		Util.schedule(this.rightBar, 482, 750, this.segments);
	}

	public Image frame;
	public FrameEffect leftBar;
	public FrameEffect rightBar;
	public SegmentList segments;
}

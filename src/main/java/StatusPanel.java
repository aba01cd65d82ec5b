/**
 * A 27 by 10 widget with a frame image and two frame effects scheduled on a shared two-entry
 * SegmentList. The frame is added both to grid object 8 and to this panel. leftBar plays keys from
 * object 29 on the panel without looping, scheduled with 0 and 750. rightBar loops keys from
 * object 30 on the frame, scheduled with 482 and 750.
 */
public final class StatusPanel extends Widget {
	public StatusPanel() {
		this.setSize((short)27, (short)10);
		Widget grid = (Widget) GameUtil.getObject(8, GameUtil.createParams(2818134));
		this.frame = new Image();
		// The frame is marked dirty only when its alpha actually changes to 1.
		if (this.frame.alpha != 1) {
			this.frame.alpha = 1;
			Platform.markDirty(this.frame);
		}

		grid.add(this.frame);
		this.add(this.frame);
		this.frame.setSize((short)27, (short)10);
		Record record = GameUtil.createParams(1638450);
		this.segments = new SegmentList(2);
		short[] leftKeys = (short[]) GameUtil.getObject(29, record);
		this.leftBar = new FrameEffect();
		Platform.attachEffect(this, this.leftBar.target, this.leftBar);
		this.leftBar.frames = leftKeys;
		Platform.setOption(this.leftBar.target, 1, this.leftBar);
		Platform.setLooping(false, this.leftBar);
		Util.schedule(this.leftBar, 0, 750, this.segments);
		short[] rightKeys = (short[]) GameUtil.getObject(30, record);
		this.rightBar = new FrameEffect();
		Platform.attachEffect(this.frame, this.rightBar.target, this.rightBar);
		this.rightBar.frames = rightKeys;
		Platform.setOption(this.rightBar.target, 6, this.rightBar);
		Platform.setLooping(true, this.rightBar);
		Util.schedule(this.rightBar, 482, 750, this.segments);
	}

	public Image frame;
	public FrameEffect leftBar;
	public FrameEffect rightBar;
	public SegmentList segments;
}

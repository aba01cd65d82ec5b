/**
 * Supplies frames for a sequence. Mode 2 plays from a ring of prefetched frames that is refilled
 * on each call, and other modes take frameAt with 0 or 3. reset prefetches the ring.
 */
public final class Sequencer extends Sequence {
	public int counter;
	public byte[] history;

	// 機能: 次のシーケンスのフレームを取得する
	public final Segment next() {
		Segment frame;
		// シーケンスの再生方式を切り分ける。
		if(mode == 2) {
			// 保持しているフレームを順に再生し、次のフレームを補充する。
			frame = this.frames[this.position % length];
			// (position + length) % length equals position % length, so the slot just read is
			// refilled. For length 4 and position 5, slot 1 is read and then replaced. length must
			// be positive.
			this.frames[(this.position + length) % length] = Engine.nextFrame(this);
			++this.position;
		} else if(mode == 0) {
			frame = GameUtils.frameAt((byte)0, this);
		} else {
			frame = GameUtils.frameAt((byte)3, this);
		}
		return frame;
	}

	// 機能: フレーム数を初期化する
	public final void reset(int frames) {
		super.reset(frames);
		GameUtils.resetSequence(this);
		// 指定された数のフレームを先読みする。
		for(int j = 0; j < frames; ++j) {
			this.frames[j] = Engine.nextFrame(this);
		}
	}

	public Sequencer(UnitState state) {
		super(state);
		history = new byte[7];
	}
}

/**
 * Pairs a frame with an array of short indices and holds data only.
 */
public final class FrameData {

	public Frame frame;
	public short[] indices;
	
	public FrameData() {
	}

}

public final class IntArray {
	public int[] items = null;
	public int length;
	public int step;

	public IntArray() {
		step = 32;
	}

	public IntArray(int capacity, int step) {
		this.step = step;
		if (capacity != 0) {
			this.items = new int[capacity];
		}
	}
}

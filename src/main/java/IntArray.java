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
	/**
	 * Stores value at index, growing the array by step when index lies beyond it.
	 */
	public void set(int index, int value)
	{
		if (items == null || index >= items.length) {
			int size = items == null ? 0 : items.length;
			while (size <= index)
				size += step > 0 ? step : 1;
			int[] grown = new int[size];
			if (items != null)
				System.arraycopy(items, 0, grown, 0, items.length);
			items = grown;
		}
		items[index] = value;
		if (index >= length)
			length = index + 1;
	}

}

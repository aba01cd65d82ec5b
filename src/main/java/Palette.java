public final class Palette extends Drawable2 {

	public short[] colors = new short[3];

	public Palette() {
	}

	public final void render(Level w)
	{
		Game.fillRect(left, top, width, height, true, colors[0], colors[1], colors[2], w);
	}
	
	public final void handleEvent(int i, boolean first, Component first2) {

		switch(i) {
			
			case 8: {
			
				if(first) {
					int[] values = first2.values;
					short[] parts = new short[3];
		
					if(first2.state != 0) {
						// modify
						parts[0] = (short) ((byte) (values[0] + values[4]) & 0xff);
						parts[1] = (short) ((byte) (values[1] + values[5]) & 0xff);
						parts[2] = (short) ((byte) (values[2] + values[6]) & 0xff);
					} else {
						// direct
						parts[0] = (short) ((byte) values[0] & 0xff);
						parts[1] = (short) ((byte) values[1] & 0xff);
						parts[2] = (short) ((byte) values[2] & 0xff);
					}
					GameUtils.copyTriple(parts, this);
					return;
				}

				// restore
				int[] values = first2.values;
				values[4] = this.colors[0];
				values[5] = this.colors[1];
				values[6] = this.colors[2];
				return;
			}

			default:
				super.handleEvent(i, first, first2);
				return;
		}
	}
	
	public Palette(Actor2 u) {
		super();
		
		GameUtils.attachToParent(u, this);
	}

}

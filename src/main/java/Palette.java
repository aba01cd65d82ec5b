/**
 * Fills its rectangle with three colour components. Event 8 with set stores new components from
 * the component's values: slots 0 to 2 alone when the state is 0, or slots 0 to 2 plus slots 4 to
 * 6 otherwise. Event 8 without set saves the current colours into slots 4 to 6. Any other event
 * goes to the base class.
 */
public final class Palette extends Drawable2 {

	public short[] colors = new short[3];

	public Palette() {
	}

	public final void render(Level level)
	{
		Game.fillRect(left, top, width, height, true, colors[0], colors[1], colors[2], level);
	}
	
	public final void handleEvent(int id, boolean set, Component component) {

		switch(id) {
			
			case 8: {
			
				if(set) {
					int[] values = component.values;
					short[] parts = new short[3];
		
					if(component.state != 0) {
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
				int[] values = component.values;
				values[4] = this.colors[0];
				values[5] = this.colors[1];
				values[6] = this.colors[2];
				return;
			}

			default:
				super.handleEvent(id, set, component);
				return;
		}
	}
	
	public Palette(Actor2 parent) {
		super();
		
		GameUtils.attachToParent(parent, this);
	}

}

/**
 * A widget that reads a target, a has-target flag, a kind byte and flags after its base state.
 * getTarget returns that target only when the flag is set and the target is non-null; otherwise it
 * returns itself.
 */
public final class WidgetTarget extends Widget {
	public byte kind;
	
	public Widget2 target;
	public short flags;
	public boolean hasTarget, visible;
	public boolean active;
	
	public final void readState(Record record) {
		super.readState(record);
		
		target = (Widget2) Util.readWidget((byte) 67, true, false, record);
		
		hasTarget = (GameData.readByte(record.input) != 0);
		
		kind = GameData.readByte(record.input);
		flags = Platform.readShort(record);
	}
	
	public WidgetTarget() {
		kind = -1;
	}
	
	public final Widget2 getTarget() {
		if(hasTarget)
			if(target != null)
				return target;
		
		return this;
	}
	
	public final boolean onKey(Widget2 widget, int event, int code) {
		// events -121 to -119 with code 5 toggle the state; -121 switches it off
		if((event >= -121) && (event <= -119) && (code == 5)) {
			Util.setActive(event != -121, this);
			
			// Returning true keeps these events from reaching the base handler.
			return true;
		}
		
		return super.onKey(widget, event, code);
	}

}

/**
 * Forwards every key event to the world's screen manager; a reset does nothing.
 */
public final class AttackCommand extends ControlState {

	public AttackCommand(){
		super();
	}
	
	// forwards the command to the screen manager
	public final void onEvent(int key){
		Engine.dispatch(key, ((GameMain) Engine.host.game).world.screens);
	}

	public final void onReset(){
	} 
}

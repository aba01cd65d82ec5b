/**
 * A part of the play scene (idle timer, item menu, list): attached to the scene when it is built,
 * updated every frame and released with it.
 */
public class Base extends Actor
{
	public GameScene scene;
	// the widgets the part shows itself in
	public Field owner;
	public Drawable2 dialog;
	public Drawable2 piece;

	public Base()
	{
	}

	public void onAttach(GameScene scene)
	{
		this.scene = scene;
	}

	/**
	 * One frame of the part.
	 */
	public void update(int time, int delta)
	{
		tick(time, delta);
	}

	public void release()
	{
		owner = null;
		dialog = null;
		piece = null;
		scene = null;
	}

	public void dispose()
	{
		release();
	}
}

/**
 * The play scene's score part: each frame of play it shows the game's points in its field
 * when they changed.
 */
public final class Scoring extends Base {

	// the points shown last, -1 before the first frame
	public int shown = -1;

	public Scoring() {
	}

	public final void update(int time, int delta) {
		if (scene == null || scene.player == null) {
			return;
		}
		int points = scene.player.score.points;
		if (points != shown) {
			shown = points;
			if (owner != null) {
				Engine.setText(new Text(points), owner);
			}
		}
		super.update(time, delta);
	}

	public final void release() {
		shown = -1;
		super.release();
	}
}

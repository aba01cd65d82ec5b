/**
 * The play scene's score part: each frame of play it shows the game's points, lines and level in
 * the fields of the scene's side panel (objects 11, 15 and 19 of its entry) when they changed.
 */
public final class Scoring extends Base {

	// the points, lines and level shown last, -1 before the first frame
	public int shown = -1;
	public int shownLines = -1;
	public int shownLevel = -1;
	// the fields of the lines and the level (owner holds the points)
	public Field lines;
	public Field level;

	public Scoring() {
	}

	public void onAttach(GameScene scene) {
		owner = field(11, scene);
		lines = field(15, scene);
		level = field(19, scene);
		super.onAttach(scene);
	}

	private static Field field(int index, GameScene scene) {
		Object value = Context2.objectAt(scene.screenData, index);
		return value instanceof Field ? (Field) value : null;
	}

	public final void update(int time, int delta) {
		if (scene == null || scene.player == null) {
			return;
		}
		ScoreState score = scene.player.score;
		if (score.points != shown) {
			shown = score.points;
			if (owner != null) {
				Engine.setText(new Text(shown), owner);
			}
		}
		if (score.lines != shownLines) {
			shownLines = score.lines;
			if (lines != null) {
				Engine.setText(new Text(shownLines), lines);
			}
		}
		if (score.level != shownLevel) {
			shownLevel = score.level;
			if (level != null) {
				Engine.setText(new Text(shownLevel), level);
			}
		}
		super.update(time, delta);
	}

	public final void release() {
		shown = -1;
		shownLines = -1;
		shownLevel = -1;
		lines = null;
		level = null;
		super.release();
	}
}

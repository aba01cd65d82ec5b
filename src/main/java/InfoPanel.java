/**
 * The play scene's information part: the panel beside the board, hung into the scene's tree
 * with the other parts and released with them.
 */
public final class InfoPanel extends Base {

	public InfoPanel() {
	}
}

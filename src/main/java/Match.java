/**
 * The game being played: the player's side and the opponent's.
 */
public final class Match
{
	public GameSession owner;
	public GameSession opponent;
}

/**
 * A label widget of a list row (CameraTracker's row tiles, BattleScene's tile cache).
 */
public class Label extends Widget
{
}

/**
 * The board scene's overlay HUD part.
 */
public class Overlay extends MeterBase {
}

/**
 * A check-box icon: state 0 focused and clear, 1 focused and checked, 2 unfocused.
 */
public class ToggleIcon extends Sprite {

    public int state = 2;

    public ToggleIcon() {
    }
}

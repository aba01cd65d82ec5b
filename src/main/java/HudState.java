/**
 * The info panel of the mode-select screen: the panel widget and the six elements that show the
 * chosen mode's title, caption, value, side values and footer; timer is -1 while no update runs.
 */
public class HudState
{
    public GameScreen screen;
    public Widget panel;
    public Widget2 titleElement;
    public Widget2 captionElement;
    public Widget2 valueElement;
    public Widget2 leftElement;
    public Widget2 rightElement;
    public Widget2 footerElement;
    public int timer = -1;

    public HudState(GameScreen screen)
    {
        this.screen = screen;
    }
}

/**
 * The main menu's controller state: the view that is active and the menu configuration.
 */
public class MainController {

    public Drawable activeView;
    public MenuConfig menuConfig = new MenuConfig();

    public MainController() {
    }
}

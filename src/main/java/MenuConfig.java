/**
 * Settings of the main menu: the selected entry, the title text and the id of the more-games
 * item once its list was built.
 */
public class MenuConfig {

    public int selection;
    public ShortText title = new ShortText();
    public int moreGamesId;

    public MenuConfig() {
    }
}

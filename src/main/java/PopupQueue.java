/**
 * The five score pop-ups of a play scene, used in turn; index -1 before the first one.
 */
public class PopupQueue {

    public Popup[] popups = new Popup[5];
    public int index = -1;
    public Group layer;
    public boolean dirty;

    public PopupQueue(Group layer) {
        this.layer = layer;
    }
}

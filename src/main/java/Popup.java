/**
 * A score pop-up: up to two text boxes in their groups, shown for a while over its layer.
 */
public class Popup extends Group {

    public Group[] groups = new Group[2];
    public TextBox[] boxes = new TextBox[2];
    public int count;
    public boolean shown;
    public int timer;
    public Group layer;

    public Popup(Group layer) {
        this.layer = layer;
        if (layer != null) {
            GameData.attachNode(layer, this);
        }
    }
}

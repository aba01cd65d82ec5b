/**
 * A form of widgets with the focus cursor that onWidgetEvent moves onto the pressed widget.
 */
public class Form extends Group {

    public Highlight cursor;

    public Form() {
    }
}

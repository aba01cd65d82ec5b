/**
 * The view a ModelHolder holds: the widget that shows the model.
 */
public class View
{
	public Widget2 widget;
}

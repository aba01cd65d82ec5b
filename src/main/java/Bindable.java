/**
 * Root of the widget tree (an Element, so a ticked object): the end of the parameter chains that
 * widgets pass unknown parameter types up to.
 */
public abstract class Bindable extends Element
{

	/**
	 * Last link of Widget.paint: a parameter type that no subclass handles has nothing to apply
	 * or to store at the root, so it is left as it is.
	 */
	public void paint ( int type , boolean apply , Property property )
	{
	}

	/**
	 * Last link of Widget2.applyParam, like paint: no parameter type is handled at the root.
	 */
	public void applyParam ( int type , boolean write , AbstractEffect effect )
	{
	}

}

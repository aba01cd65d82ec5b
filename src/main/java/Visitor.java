/**
 * Walks a widget tree: Widget.accept hands each widget to visit.
 */
public abstract class Visitor
{

	public abstract void visit ( Widget widget );

}

/**
 * Effect base with a 12-entry history buffer; subclasses step it via applyStep.
 */
public abstract class AbstractEffect extends Element
{

	public abstract void applyStep(int i, int j);

	public int elapsed;
	public byte phase;
	public byte priority;
	public byte mode;
	public Element target;
	public int history[] = new int[12];
	// Nonzero when the values of the effect are added to the base stored in history[4] and [5].
	public int relative;

}

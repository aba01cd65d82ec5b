/**
 * An animated widget parameter: values[0..3] hold the target, values[4..7] the base that a
 * nonzero relative adds to it.
 */
public class Property
{

	public int[] values = new int[8];

	public byte relative;

}

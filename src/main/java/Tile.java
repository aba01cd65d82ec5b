/**
 * Family B's name for a slot of the resource registry (ItemRegistry, Pair); the loaded slot
 * itself is an Asset.
 */
public class Tile
{
}

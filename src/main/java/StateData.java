/**
 * The saved data of an inventory state.
 */
public class StateData
{
}

/**
 * Family C's container widget under the name GameUtil.4/.7 and ScrollView use; it is a GridCell.
 */
public class Container extends GridCell {
}

/**
 * Holds a tile and a last index that starts at -2. update ignores both arguments and passes itself
 * to Engine.update.
 */
public final class ListItem extends Base {
	public Field tile;
	public int lastIndex = -2;

	// 機能: アイテムを更新する
	public final void update(int id, int data) {
		Engine.update(this);
	}
}

/**
 * The board screen element (builder id -28): shows the world's board and, in sprites[4], the
 * queued pieces.
 */
public class BoardScreen extends GameItem {

    public GameState game;
    public SpriteGroup[] sprites;
    public boolean dirty;

    public BoardScreen(int screenId, int resourceId) {
        super(screenId, resourceId);
        game = ((GameMain) Engine.host.game).world;
        game.boardScreen = this;
        sprites = new SpriteGroup[9];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new SpriteGroup();
        }
        for (int i = 0; i < 4; i++) {
            sprites[4].add(new SpriteGroup());
        }
    }
}

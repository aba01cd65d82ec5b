/*
 * A full-screen canvas that hands its Graphics to the shared renderer and turns platform callbacks
 * into events queued for Game.main. Hiding pauses the game; showing resumes it and queues event 7;
 * key presses and key releases queue events 1 and 2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas
{
    public boolean running;
    public BitmapCanvas renderer;
    public short keyState;

    public short lastKey;
    public short height;
    public Graphics graphics;
    public short width;
    public int frameCount;

    public GameView()
    {
        super(false);

        setFullScreenMode(true);

        graphics = getGraphics();

        renderer = Game.display;
        renderer.graphics = graphics;
    }

    public final void hideNotify()
    {
        Utils.pause(Game.main);

        Game.main.paused = true;
    }

    public final void showNotify()
    {
        Game.main.resume();

        GameUtil.queueEvent((short)7, (short)0, (short)0, (short)0, Game.main);
    }

    public final void sizeChanged(int w, int h)
    {
    }

    public final void keyPressed(int keyCode)
    {
        // The key code is split into its high and low 16 bits so that it fits in two short
        // arguments.
        GameUtil.queueEvent((short)1, (short)(keyCode >>> 16), (short)(keyCode & 0xFFFF), (short)0, Game.main);
    }

    public final void keyReleased(int keyCode)
    {
        GameUtil.queueEvent((short)2, (short)(keyCode >>> 16), (short)(keyCode & 0xFFFF), (short)0, Game.main);
    }
}

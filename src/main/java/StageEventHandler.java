/**
 * Acts on a control event by its inherited kind: 22 commits, 19 marks progress done, 20 writes
 * fixed board values on screen 40, 21 sets unlockAll and commits on screen 40, 23 and 24 set the
 * active match owner's side to 0 or 1 on screens 40 or 16, and 25 flags screen 19 as changed. Each
 * of these kinds ends with onReset, clearing the dirty flag super.onEvent set; other kinds stay
 * dirty.
 */
public final class StageEventHandler
extends ControlState
{
    public final void onEvent(int value)
    {
        super.onEvent(value);

        if(kind == 22)
        {
            GameUtils.commit(this);
            onReset();
            return;
        }

        if(kind == 19)
        {
            Achievements progress = GameUtils.getProgress();
            // Indexes 0 to 11, so progress.done needs at least twelve entries.
            for(int i = 0; i < 12; i++)
                progress.done[i] = true;
            
            onReset();
            return;
        }

        if(kind == 20)
        {
            Context2 screen = ((GameMain)GameUtils.app.game).world.screens.current;
            if(screen != null && screen.screenId == 40)
            {
                Board2 board = ((GameMain)GameUtils.app.game).world.board;
                board.values[0] = 800;
                board.values[1] = 80;
                board.values[24] = 40;
                board.values[6] = 20;
                board.values[16] = 5400000;
            }
            onReset();
            return;
        }

        if(kind == 21)
        {
            Context2 screen = ((GameMain)GameUtils.app.game).world.screens.current;
            if(screen != null && screen.screenId == 40)
            {
                GameUtils.getProgress().unlockAll = true;
                GameUtils.commit(this);
            }
            onReset();
            return;
        }

        if(kind == 23 || kind == 24)
        {
            Context2 screen = ((GameMain)GameUtils.app.game).world.screens.current;
            if(screen != null)
            {
                if(screen.screenId == 40 || screen.screenId == 16)
                {
                    Match match = GameUtils.getActiveMatch();
                    if(match != null)
                    {
                        if(kind == 23)
                            match.owner.side = 0;
                        else
                        if(kind == 24)
                            match.owner.side = 1;
                    }
                }
            }
            onReset();
            return;
        }

        if(kind == 25)
        {
            Context2 screen = ((GameMain)GameUtils.app.game).world.screens.current;
            if(screen != null && screen.screenId == 19)
                ((ModeScreen)screen).changed = true;
            onReset();
        }
    }
}

public final class StageEventHandler
extends ControlState
{
    public final void onEvent(int i)
    {
        super.onEvent(i);

        if(kind == 22)
        {
            GameUtils.commit(this);
            onReset();
            return;
        }

        if(kind == 19)
        {
            Achievements progress = GameUtils.getProgress();
            for(int i1 = 0; i1 < 12; i1++)
                progress.done[i1] = true;
            
            onReset();
            return;
        }

        if(kind == 20)
        {
            Context2 screen = ((GameMain)GameUtils.app.game).world.screens.current;
            if(screen != null && screen.screenId == 40)
            {
                Board2 n = ((GameMain)GameUtils.app.game).world.board;
                n.values[0] = 800;
                n.values[1] = 80;
                n.values[24] = 40;
                n.values[6] = 20;
                n.values[16] = 5400000;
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

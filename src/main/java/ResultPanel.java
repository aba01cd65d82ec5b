public final class ResultPanel extends Base
{

    public Gauge panel;
    // the entry of the scene the results are shown in
    public Record data;

    public final void onAttach(GameScene scene)
    {
        super.onAttach(scene);
        data = scene.screenData;
    }

    public final void dispose()
    {
        if(panel != null) 
        {
            Gauge d = panel;
            Engine.unbindGauge(d);
            if(d.graphic != null)
            {
                d.graphic = null;
            }
            GameUtils.setParent((Actor2) null, (Element) d);
            panel = null;
        }
        super.dispose();
    }

    public final void populate(ResultInfo info)
    {
        Actor2 inc1 = GameUtils.readNode(data, 26);
        Buffer2 style = Toolbox.loadShape(data, 27);
        panel.style = style;
        Engine.setGaugeSource(Engine.loadReader(info.resourceId), panel);
        GameUtils.addGauge(inc1, panel);
        int i = inc1.height - 1;
        panel.offsetY = i;
        GameUtils.relayout(panel);
        Field inc2 = Engine.getField(data, 25);
        Engine.setPanelText(Engine.getLevelName(((GameMain)GameUtils.app.game).world.flags.level), inc2);
    }
}

/**
 * Shows a result gauge inside the record of the scene it is attached to: onAttach keeps that
 * record, populate fills and places the gauge and sets the level name, dispose unbinds and
 * detaches it.
 */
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
            Gauge gauge = panel;
            Engine.unbindGauge(gauge);
            if(gauge.graphic != null)
            {
                gauge.graphic = null;
            }
            GameUtils.setParent((Actor2) null, (Element) gauge);
            panel = null;
        }
        super.dispose();
    }

    public final void populate(ResultInfo info)
    {
        // Needs onAttach to have run and panel to be set; the holder is node 26, the shape entry
        // 27 and the level field 25 of that record, and a 40 high holder puts the panel at offset
        // 39.
        Actor2 holder = GameUtils.readNode(data, 26);
        panel.style = Toolbox.loadShape(data, 27);
        Engine.setGaugeSource(Engine.loadReader(info.resourceId), panel);
        GameUtils.addGauge(holder, panel);
        panel.offsetY = holder.height - 1;
        GameUtils.relayout(panel);
        Field levelField = Engine.getField(data, 25);
        Engine.setPanelText(Engine.getLevelName(((GameMain)GameUtils.app.game).world.flags.level), levelField);
    }
}

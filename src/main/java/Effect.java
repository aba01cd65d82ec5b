/**
 * A visual effect widget aimed at a target widget; time counts its running milliseconds.
 */
public class Effect extends Sprite {

    public Widget2 target;
    public int time;
    public int duration;

    public Effect() {
    }
    // ---- made by GameUtil.4's setCellType ----
    public Effect(int time) {
        this.time = time;
    }

}

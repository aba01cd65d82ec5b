/**
 * An animated shape: its body drawable and the animation it shows.
 */
public class Shape {
    public int animation;
    public Drawable body;
}

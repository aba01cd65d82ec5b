/**
 * A HUD meter laid out from fixed entries of its parameters (GameUtil.initLayoutMeter).
 */
public class LayoutMeter extends MeterBase {
}

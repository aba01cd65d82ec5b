/**
 * A text field of a layout: its text wraps at the field's width.
 */
public class TextField extends TextLabel {
}

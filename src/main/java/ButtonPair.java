/**
 * Builds two Tracks whose names combine the text "a" with 2 (first) or 1 (second). Both share this
 * pair's sequence source and the argument 6.
 */
public final class ButtonPair {
	public Track first;
	public Track second;

	public ButtonPair() {
		Text text = new Text();
		Text fileName = new Text(Engine.append(Engine.toText("a").chars, text));
		this.second = new Track(Engine.append(new Text(1).chars, fileName), Engine.sequenceSource(this), 6);
		this.first = new Track(Engine.append(new Text(2).chars, fileName), Engine.sequenceSource(this), 6);
	}
}

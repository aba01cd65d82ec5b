/**
 * Family C's game-wide context: setting slots, input, texts, control options, cue sounds and the
 * screen canvas.
 */
public class GameContext {
    public Settings options = new Settings();
    public InputState input;
    public Record texts;
    public Options config = new Options();
    public SoundBank audio = new SoundBank(8);
    public Canvas2 canvas = new Canvas2();
    /**
     * The mode picked for the board (0-11), its level, the mode's start values and the resource id
     * of its level parameters.
     */
    public int mode;
    public int level;
    public int[] modeData = new int[8];
    public int levelResource;
}

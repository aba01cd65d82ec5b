/**
 * Shared state of family C's helpers (Engine.state): the UI canvas, the audio mixer and the
 * resource cache, both made on first use, and the random seed.
 */
public final class EngineState {
    public MainCanvas canvas;
    public AudioMixer mixer;
    public ResourceCache cache;
    public int seed;
}

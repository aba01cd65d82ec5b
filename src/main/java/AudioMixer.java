import java.util.Vector;

/**
 * The one audio mixer, whose object is the lock of every player query: master and applied volume
 * (0-255), the players it made and the channels the volume goes to (channel 0 is the music).
 */
public final class AudioMixer {
    public short volume = 255;
    public short appliedVolume = 255;
    public Vector players = new Vector();
    public MediaChannel[] channels = new MediaChannel[1];
    // hears every player the mixer makes: a looping track starts again at its end
    public SoundListener listener = new SoundListener();

    public AudioMixer() {
        // channel 0 is the music channel
        channels[0] = GameData.music;
    }
}

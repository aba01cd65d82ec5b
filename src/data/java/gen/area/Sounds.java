package gen.area;

import gen.Area;
import gen.Data;
import gen.V;

import java.io.ByteArrayOutputStream;

/**
 * Slot 5: the app's sounds (GameData.SOUNDS, read by GameData.soundBank through
 * GameUtil.loadSounds), each a type-83 value holding a small WAV made here from a list of notes.
 * Objects 0-7 are the music tracks (Toolbox.refreshSlot: 0 the top menu's, 5 the tips screen's,
 * which goes on into play), 8-15 the cues (GameData.playCue: 2 a dialog closes, 3 the results
 * come), 16-31 the game's sounds (GameSession.channels: 9 and 10 the mode effect GameScene plays
 * in its state 3). The other indices hold no sound: nothing the jobs do plays one there.
 */
public final class Sounds implements Area {
    public static final int SLOT = 5;

    /** Samples a second: the plainest rate the players take. */
    static final int RATE = 8000;

    public void build(Data d) {
        d.entry(SLOT)
                // the top menu's track: a slow rising and falling line, about two seconds
                .put(0, V.sound(0, wav(new int[] { 60, 64, 67, 72, 67, 64, 62, 65, 69, 74, 69, 65 }, 170)).named("menu track"))
                // the tips screen's track, which plays on in the game: a quicker figure
                .put(5, V.sound(0, wav(new int[] { 57, 60, 64, 60, 55, 59, 62, 59, 53, 57, 60, 57, 52, 56, 59, 64 }, 125)).named("game track"))
                .put(8 + 2, V.sound(0, wav(new int[] { 76, 79 }, 50)).named("close cue"))
                .put(8 + 3, V.sound(0, wav(new int[] { 72, 67, 64, 60 }, 90)).named("results cue"))
                .put(16 + 9, V.sound(0, wav(new int[] { 84, 88, 91 }, 40)).named("mode effect"))
                .put(16 + 10, V.sound(0, wav(new int[] { 48, 43 }, 60)).named("mode effect, second"));
    }

    /**
     * A WAV file (RIFF, PCM, 8-bit unsigned, mono, RATE samples a second): each note (a MIDI note
     * number) a square wave of ms milliseconds, faded out at its end so the notes do not click.
     */
    static byte[] wav(int[] notes, int ms) {
        int perNote = RATE * ms / 1000;
        byte[] samples = new byte[notes.length * perNote];
        for (int n = 0; n < notes.length; n++) {
            double hz = 440.0 * Math.pow(2, (notes[n] - 69) / 12.0);
            for (int i = 0; i < perNote; i++) {
                double level = 40.0 * Math.min(1.0, (perNote - i) / (RATE * 0.01));
                boolean high = (int) (2 * hz * i / RATE) % 2 == 0;
                samples[n * perNote + i] = (byte) (128 + (high ? level : -level));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ascii(out, "RIFF");
        le(out, 36 + samples.length, 4);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        le(out, 16, 4);
        le(out, 1, 2); // PCM
        le(out, 1, 2); // mono
        le(out, RATE, 4);
        le(out, RATE, 4); // bytes a second
        le(out, 1, 2); // bytes a sample
        le(out, 8, 2); // bits a sample
        ascii(out, "data");
        le(out, samples.length, 4);
        out.write(samples, 0, samples.length);
        return out.toByteArray();
    }

    static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(v >> 8 * i & 0xff);
        }
    }
}

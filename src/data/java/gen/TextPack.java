package gen;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The text pack /text, laid out as GameUtil.loadTextHeader reads it: byte 0 format 1, byte 1
 * chunk config 0, bytes 2-4 encoding mask 0, bytes 5-6 header string count 0, byte 7 language
 * count, byte 8 group count G, byte 9 chunk count C; per language a 5-byte ISO code, encoding 0
 * (UTF-16BE, as ByteString decodes it) and font 0; per chunk 1..C a flags/group byte (each chunk
 * with strings has a group of its own, 1..G, so it keeps its buffers; empty ones say group 1), a
 * short string count and one short a language: the size of the chunk's string bytes. The chunk bodies
 * follow in chunk order, each language's in turn: (count + 1) short byte offsets of the strings
 * (the last is the end), then the string bytes. Chunk n holds the strings of text ids whose bits
 * 15-30 are n; chunk Data.ENTRY_STRINGS the strings entries hold.
 */
final class TextPack {
    static final String[] LANGUAGES = { "en" };

    static byte[] write(Data data) {
        int chunks = data.chunks.isEmpty() ? 0 : data.chunks.lastKey().intValue();
        int groups = 0;
        for (Strings s : data.chunks.values()) {
            if (s.count() > 0) {
                groups++;
            }
        }
        if (groups > 63) {
            throw new IllegalStateException("more than 63 text chunks with strings");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
        short16(out, 0);
        out.write(LANGUAGES.length);
        out.write(Math.max(groups, 1));
        out.write(chunks);
        for (String code : LANGUAGES) {
            byte[] iso = (code + "     ").substring(0, 5).getBytes(StandardCharsets.US_ASCII);
            out.write(iso, 0, 5);
            out.write(0);
            out.write(0);
        }
        ByteArrayOutputStream bodies = new ByteArrayOutputStream();
        int group = 0;
        for (int n = 1; n <= chunks; n++) {
            Strings s = data.chunks.get(Integer.valueOf(n));
            int count = s == null ? 0 : s.count();
            out.write(count > 0 ? ++group : 1);
            short16(out, count);
            for (int lang = 0; lang < LANGUAGES.length; lang++) {
                ByteArrayOutputStream strings = new ByteArrayOutputStream();
                int[] offsets = new int[count + 1];
                for (int i = 0; i < count; i++) {
                    offsets[i] = strings.size();
                    byte[] b = s.get(i).getBytes(StandardCharsets.UTF_16BE);
                    strings.write(b, 0, b.length);
                }
                offsets[count] = strings.size();
                if (strings.size() > 65535) {
                    throw new IllegalStateException("text chunk " + n + " is too long");
                }
                short16(out, strings.size());
                for (int o : offsets) {
                    short16(bodies, o);
                }
                byte[] b = strings.toByteArray();
                bodies.write(b, 0, b.length);
            }
        }
        byte[] b = bodies.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        out.write(v >> 8 & 0xff);
        out.write(v & 0xff);
    }
}

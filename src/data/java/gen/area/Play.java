package gen.area;

import gen.Area;
import gen.Data;
import gen.Entry;
import gen.V;
import gen.Value;
import gen.W;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The play screen (GameScene, slot 16, which world.player.count.asset also holds) and the
 * entries of the twelve modes it waits for (UnitState.resourceId).
 *
 * Slot 16's objects as the play screen reads them:
 * 0 the root (Context2.build), whose children are 1 the soft-key bar (its first two children the
 * left and right keys, 2 and 5, each with a label) and 8 the side panel with the score, lines and
 * level: labels 9, 13, 17 and the values 11, 15, 19 (each field's text the object after it;
 * Scoring shows the game's numbers in the values);
 * 2 is also the layer GameScene.createDialog shows (attachLayer), 3 and 4 the clips it binds
 * (none here); 21 the board's well (a picture under the board group);
 * 24 the blank block picture (an indexed PNG of one colour) and 25 + colour the palettes of the
 * block colours 0-7 (I J L O S T Z, the rising rows), which GameUtil.blockPicture patches into
 * it with buildPaletteImage.
 */
public final class Play implements Area {
    public static final int SLOT = 16;

    /** The colours of the block palettes, by piece type (Piece.type) and 7 the rising rows. */
    static final int[] COLORS = { 0x00e0e0, 0x2050f0, 0xf0a000, 0xf0e000, 0x20d020, 0xb030f0, 0xf03020, 0x909090 };

    /** The soft keys' captions, a line per icon. */
    static final String KEYS = TopMenu.KEYS + "\nPause\n \nMenu";

    /** The modes' own entries (UnitState.resourceId), mode 8 using the play screen's. */
    static final int[] MODE_SLOTS = { 19, 29, 18, 25, 26, 21, 23, 20, 24, 28, 22, 27 };

    public void build(Data d) {
        Entry e = d.entry(SLOT);
        Value font = SharedFonts.normal(e);
        // the display is 176 by 220: the board stands in the middle (Engine.layoutScene),
        // the side panel at the left under the hold box, the soft keys along the bottom
        // the soft keys' labels hold a line per icon (Context2.setSoftKey): the top menu's, then
        // 4 pause and 6 the in-game menu (GameScene.setup)
        W.Container bar = W.actor(0, 206, 176, 14).add(
                W.actor(2, 0, 50, 14).add(W.field(0, 0, 50, 14, font, V.text(KEYS)).multiline(true)),
                W.actor(124, 0, 50, 14).add(W.field(0, 0, 50, 14, font, V.text(KEYS)).align(2).multiline(true)));
        W.Container side = W.actor(0, 64, 46, 96).add(
                W.field(2, 0, 44, 14, font, V.text("Score")),
                W.field(2, 14, 44, 14, font, V.text("0")),
                W.field(2, 32, 44, 14, font, V.text("Lines")),
                W.field(2, 46, 44, 14, font, V.text("0")),
                W.field(2, 64, 44, 14, font, V.text("Level")),
                W.field(2, 78, 44, 14, font, V.text("1")));
        // the board's well under the board group (80 by 160 in the middle, Engine.layoutScene)
        e.put(0, W.actor(0, 0, 176, 220).add(bar, side, W.picture(46, 28, 84, 164, V.image(well(84, 164)), 0)));
        e.put(1, bar);
        e.put(8, side);
        e.put(24, V.bytes(blockTemplate()).named("block template"));
        for (int c = 0; c < COLORS.length; c++) {
            e.put(25 + c, V.bytes(palette(COLORS[c])).named("block palette " + c));
        }
        // the play screen's item part (ItemMenu) takes string 8 (5 in mode 0) of text id
        // -2144993215 (bank slot 65); it shows them in no field of this entry, so they are empty
        d.strings(-2144993215).put(5, "").put(8, "");
        for (int i = 0; i < MODE_SLOTS.length; i++) {
            d.entry(MODE_SLOTS[i]);
        }
    }

    /** The well: a dark field in a grey frame. */
    static BufferedImage well(int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean frame = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
                picture.setRGB(x, y, frame ? 0x808080 : 0x181818);
            }
        }
        return picture;
    }

    /**
     * A 4 by 4 indexed PNG of palette entry 0 (one block quarter, BlockPart's size): signature,
     * IHDR, then PLTE at byte 33 as buildPaletteImage expects it, IDAT and IEND.
     */
    static byte[] blockTemplate() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 }, 0, 8);
        chunk(png, "IHDR", new byte[] { 0, 0, 0, 4, 0, 0, 0, 4, 8, 3, 0, 0, 0 });
        chunk(png, "PLTE", new byte[] { (byte) 255, (byte) 255, (byte) 255 });
        // four rows, each a filter byte (0) and four palette indices (0)
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[4 * 5]);
        deflater.finish();
        byte[] buffer = new byte[64];
        int length = deflater.deflate(buffer);
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** A PLTE chunk's data and CRC for one colour: what buildPaletteImage puts into the PNG. */
    static byte[] palette(int rgb) {
        byte[] data = { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb };
        byte[] out = new byte[data.length + 4];
        System.arraycopy(data, 0, out, 0, data.length);
        int crc = crc("PLTE", data);
        for (int i = 0; i < 4; i++) {
            out[data.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return out;
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        int length = data.length;
        png.write(new byte[] { (byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length }, 0, 4);
        png.write(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, 4);
        png.write(data, 0, data.length);
        int crc = crc(type, data);
        png.write(new byte[] { (byte) (crc >>> 24), (byte) (crc >>> 16), (byte) (crc >>> 8), (byte) crc }, 0, 4);
    }

    static int crc(String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        return (int) crc.getValue();
    }
}

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * Job 4 (issue 4): the archive, text pack and font the build makes, read through the program's
 * own loaders.
 */
public class DataTest
{
	/**
	 * The loading screen (slot 9) gets each object it asks for, of the type it casts to, and its
	 * text draws with the bitmap font of slot 62: the glyphs cover as wide a stretch as the
	 * font measures the text.
	 */
	@Test
	public void aScreenGetsItsObjectsAndItsTextDrawsInTheBitmapFont() throws Exception
	{
		StartTest.start();
		Engine.loop.paused = true;
		LoadingScreen screen = new LoadingScreen(null, null, null);
		screen.create();
		screen.init();
		assertTrue(screen.anchor instanceof Widget);
		assertTrue(screen.owner instanceof Widget);
		assertEquals("Loading...", screen.text.textBuffer.toString());
		Font font = screen.text.image;
		assertTrue("a font with its glyph sheet", font != null && font.sheet != null && font.sheet.image != null);
		assertTrue("line metrics from its header", Engine.lineHeight(font) > 6);

		int width = Engine.textWidth(screen.text.textBuffer.text, 0, 10, font);
		javax.microedition.lcdui.Image canvas = javax.microedition.lcdui.Image.createImage(176, 40);
		Graphics g = canvas.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 176, 40);
		Level level = new Level(g);
		level.clipWidth = 176;
		level.clipHeight = 40;
		Platform.drawText(level, screen.text.textBuffer, (short) 10, (short) 5, 0, 10, font);
		int[] pixels = new int[176 * 40];
		canvas.getRGB(pixels, 0, 176, 0, 0, 176, 40);
		int left = 176, right = -1;
		for (int i = 0; i < pixels.length; i++)
		{
			if ((pixels[i] & 0xffffff) != 0)
			{
				left = Math.min(left, i % 176);
				right = Math.max(right, i % 176);
			}
		}
		assertTrue("glyphs were drawn", right >= 0);
		assertTrue("from the pen position", left >= 10 && left <= 12);
		assertTrue("as wide as measured: " + (right - left + 1) + " of " + width, right - left + 1 <= width && right - left + 1 >= width - 4);
	}

	/**
	 * A text id (bit 31 set) yields its string from the text pack, in the language the boot
	 * settled, and a string an entry holds comes from the same pack.
	 */
	@Test
	public void aTextIdResolvesToItsString() throws Exception
	{
		StartTest.start();
		for (int i = 0; i < 100 && GameUtils.getLanguage() < 0; i++)
			Thread.sleep(50);
		assertEquals("en", GameData.langCodes[GameData.currentLanguage]);
		// ProgressOverlay's label: string 53 of chunk 72, after many chunks before it
		String label = Engine.textToString(Engine.getRecord(53, -2145124288));
		assertTrue(label.length() > 0);
		assertEquals(packString(72, 53), label);
		// a string index past the chunk's strings reads as empty text, not as another's
		assertEquals("", Engine.textToString(GameUtil.textAt(1000, 72)));
	}

	/** String index of chunk of /text in its one language, read as the generator lays it out. */
	static String packString(int chunk, int index) throws Exception
	{
		java.io.DataInputStream in = new java.io.DataInputStream(DataTest.class.getResourceAsStream("/text"));
		byte[] head = new byte[10];
		in.readFully(head);
		assertEquals("one language", 1, head[7]);
		in.skipBytes(7);
		int[] counts = new int[head[9] + 1];
		int[] sizes = new int[head[9] + 1];
		for (int c = 1; c <= head[9]; c++)
		{
			in.readByte();
			counts[c] = in.readUnsignedShort();
			sizes[c] = in.readUnsignedShort();
		}
		for (int c = 1; c < chunk; c++)
			in.skipBytes((counts[c] + 1) * 2 + sizes[c]);
		int[] offsets = new int[counts[chunk] + 1];
		for (int i = 0; i < offsets.length; i++)
			offsets[i] = in.readUnsignedShort();
		byte[] bytes = new byte[sizes[chunk]];
		in.readFully(bytes);
		return new String(bytes, offsets[index], offsets[index + 1] - offsets[index], "UTF-16BE");
	}

	/** The block reader returns the stream's bytes across a block boundary, after a seek back. */
	@Test
	public void theBlockReaderReadsAcrossABlockBoundary() throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (int block = 0; block < 2; block++)
		{
			InputStream in = DataTest.class.getResourceAsStream("/gamelib." + block);
			for (int b = in.read(); b >= 0; b = in.read())
				stream.write(b);
		}
		byte[] all = stream.toByteArray();
		BufferedStreamReader reader = new BufferedStreamReader(GameUtil.fromString("gamelib"));
		int block = reader.blockSize;
		assertTrue("the archive has blocks", block > 0 && all.length > block + 20);

		byte[] read = new byte[20];
		GameUtil.seekStream(block - 7, reader);
		GameUtil.readFullyBytes(read, 0, 20, reader);
		byte[] expected = new byte[20];
		System.arraycopy(all, block - 7, expected, 0, 20);
		assertArrayEquals(expected, read);

		GameUtil.seekStream(3, reader);
		GameUtil.readFullyBytes(read, 0, 20, reader);
		System.arraycopy(all, 3, expected, 0, 20);
		assertArrayEquals(expected, read);
	}
}

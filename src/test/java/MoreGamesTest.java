import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 19: boot event 7 keeps the more-games item (-42) only when MG_Impl picks one and
 * MG_PRODUCTS is set (checkMoreGames); the item, picked, opens the MG_PRODUCTS link with the ctx
 * and lng parameters through platformRequest.
 */
public class MoreGamesTest
{
	@Test
	public void itemShowsOnlyWithProductsAndOpensItsLink() throws Exception
	{
		Vector requests = Emulator.requests("http://");
		GameMain app = SaveTest.boot();
		// the descriptor names no MG_PRODUCTS: the item is hidden
		assertEquals(0, app.world.input.impl);

		java.lang.reflect.Field field = org.microemu.app.Common.class.getDeclaredField("jad");
		field.setAccessible(true);
		Manifest jad = (Manifest) field.get(MIDletBridge.getMicroEmulator());
		jad.getMainAttributes().putValue("MG_Impl", "1");
		Emulator.bootEvent(7, app);
		assertEquals(0, app.world.input.impl);
		jad.getMainAttributes().putValue("MG_PRODUCTS", "http://games.example/more");
		Emulator.bootEvent(7, app);
		assertEquals(1, app.world.input.impl);

		// the item's command reaches the app
		assertTrue(app.handleKey(null, -42, 0));
		for (int i = 0; i < 100 && requests.isEmpty(); i++)
			Thread.sleep(20);
		assertEquals("http://games.example/more?ctx=mnu&lng=" + GameData.langCodes[GameData.currentLanguage], requests.elementAt(0));
	}
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 15: GameMain event 5 settles the language from the device locale (detectLanguage): a
 * Polish locale picks Polish when the text pack holds it, else English; the typed language
 * code (SlotMenu, -23) picks only languages the pack holds.
 */
public class LanguageTest
{
	static void type(GameMain app, String keys)
	{
		for (int i = 0; i < keys.length(); i++)
			app.matchControls(app.keyId(keys.charAt(i)));
	}

	@Test
	public void localePicksThePacksLanguageElseEnglish() throws Exception
	{
		System.setProperty("microedition.locale", "pl-PL");
		GameMain app = SaveTest.boot();
		// the boot came through with the shipped pack, in English unless the pack holds Polish
		int polish = java.util.Arrays.asList(GameData.langCodes).indexOf("pl");
		assertEquals(polish >= 0 ? polish : java.util.Arrays.asList(GameData.langCodes).indexOf("en"), GameData.currentLanguage);

		GameData.langCodes = new String[] { "en", "pl" };
		app.world.language.value = -1;
		Emulator.bootEvent(5, app);
		assertEquals(1, GameData.currentLanguage);
		assertEquals(28, app.world.language.value);

		GameData.langCodes = new String[] { "en", "cs" };
		app.world.language.value = -1;
		Emulator.bootEvent(5, app);
		assertEquals(0, GameData.currentLanguage);

		// the language code (8 7 8 9) and slot 1 picks Czech; slot 3 is past the pack's languages
		type(app, "87891");
		assertEquals(1, GameData.currentLanguage);
		type(app, "87893");
		assertEquals(1, GameData.currentLanguage);
		assertEquals(7, app.world.language.value);
	}
}

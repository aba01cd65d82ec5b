import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Job 11 (issue 11): the about panel (AppInfoScreen, slot 44) shows its pages and, on its last
 * page, the version built in code; "-Error" follows it only when MIDlet-Version differs.
 */
public class AboutTest
{
	/** The about panel as the menu opens it (init, then onShow once its entry is in). */
	static String lastPage()
	{
		AppInfoScreen about = new AppInfoScreen(null, null, null);
		about.init();
		about.onShow();
		assertEquals(7, about.bars.length);
		assertTrue(Engine.textToString(about.bars[0]).length() > 0);
		return Engine.textToString(about.bars[6]);
	}

	@Test
	public void theVersionLineHasErrorOnlyWhenTheSuiteVersionDiffers() throws Exception
	{
		StartTest.start();
		Engine.loop.paused = true;
		String page = lastPage();
		assertTrue(page, page.indexOf("Version 1.19.51\n") >= 0);
		assertFalse(page, page.indexOf("-Error") >= 0);

		// the same suite with another MIDlet-Version in its descriptor
		File other = new File(AboutTest.class.getResource("/other-version.jad").toURI());
		Headless.main(new String[] { "--appclassloader", "system", "tetrisrevolution", "--propertiesjad", other.getPath() });
		for (int i = 0; i < 100 && !"1.19.50".equals(Engine.loop.getAppProperty("MIDlet-Version")); i++)
			Thread.sleep(50);
		Engine.loop.paused = true;
		page = lastPage();
		assertTrue(page, page.indexOf("Version 1.19.51-Error\n") >= 0);
	}
}

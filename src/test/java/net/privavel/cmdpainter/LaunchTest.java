package net.privavel.cmdpainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher leads to the main screen, whose picture goes to target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void launcherLeadsToMainScreenAndHomesThePen() throws Exception {
		MainActivity main = Host.start();
		assertTrue(main.mLayerButtons.findViewById(R.id.buttonLayout).isShown());
		assertTrue(main.mLayerAdjusts.findViewById(R.id.adjLayout).isShown());
		assertEquals("MOVEXY " + DataService.mWinWidth / 2 + " " + (DataService.mWinHeight / 2 - 50),
				DataService.mRawCmds.get(0));
		assertEquals("COLOR 0xffffff", DataService.mRawCmds.get(1));
		Bitmap screen = Host.screen();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

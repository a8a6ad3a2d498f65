/*
 * Starts the app through its splash screen and checks the first main screen, its two starting
 * commands and a service restart without an intent. A second test checks that the splash opens the
 * main screen once, even when recreated, and not at all once it is finished.
 */
package net.privavel.cmdpainter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The start: the launcher leads to the main screen, whose picture goes to target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void tearDown() {
		// stop() acts only when mMainAnim and its drawing thread exist.
		Host.stop();
	}

	@Test
	public void launcherLeadsToMainScreenAndHomesThePen() throws Exception {
		MainActivity main = Host.start();
		// Both layers of the main screen are shown after the first frame.
		assertTrue(main.mLayerButtons.findViewById(R.id.buttonLayout).isShown());
		assertTrue(main.mLayerAdjusts.findViewById(R.id.adjLayout).isShown());
		// The first line homes the pen at the window's centre, 50 above it: the 160 185 seen
		// elsewhere means half the width is 160 and half the height 235.
		assertEquals("MOVEXY " + DataService.mWinWidth / 2 + " " + (DataService.mWinHeight / 2 - 50),
				DataService.mRawCmds.get(0));
		assertEquals("COLOR 0xffffff", DataService.mRawCmds.get(1));
		// The picture is only written out; no assertion reads it.
		Bitmap screen = Host.screen();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// the system restarts the service without an intent
		Robolectric.buildService(DataService.class).create().get().onStartCommand(null, 0, 1);
		// 600 ms covers the 500 ms delay before the service's start runs the commands, so that
		// delayed run happens inside this test.
		Host.later(600);
	}

	@Test
	public void splashOpensTheMainScreenOnceAndNotAfterLeaving() {
		// Every activity the splash starts is queued here to be counted.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ActivityController<RedCatMarkActivity> splash =
				Robolectric.buildActivity(RedCatMarkActivity.class).setup();
		// turning the device makes the splash anew
		splash.recreate();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Exactly one start in 1500 ms, though two splash instances existed.
		assertNotNull(app.getNextStartedActivity());
		assertNull(app.getNextStartedActivity());

		// back finishes the splash, and the system destroys it
		splash = Robolectric.buildActivity(RedCatMarkActivity.class).setup();
		splash.get().finish();
		splash.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		// No start follows a finished and destroyed splash, even after its delay has passed.
		assertNull(app.getNextStartedActivity());
	}
}

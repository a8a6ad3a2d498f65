/*
 * Robolectric tests that drive MainActivity through its options menu (save, load, about, upload),
 * the back key and the ad banner's timing, and check the title screen. Each test gets a fresh
 * MainActivity from Host, which also runs the main looper and the delayed tasks the tests wait on.
 * The Facebook and ad classes here come from the stubs folder, so an upload writes a local file
 * instead of reaching a service. Static DataService fields carry the commands and the saved
 * image's name between the screens and the tests.
 */
package net.privavel.cmdpainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The options menu's jobs, the back key, the ads and the title screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	MainActivity main;
	File uploads;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own empty folder, so the upload test can expect exactly one stored
		// file; the stub runner reads this property again on every upload.
		uploads = Files.createTempDirectory("uploads").toFile();
		System.setProperty("facebook.upload.dir", uploads.getPath());
		main = Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
		// Cleared so the unusable folder set by the failed-upload test can't reach later tests.
		System.clearProperty("facebook.upload.dir");
	}

	/**
	 * Selects the item by its id, then lets Host run pending work; the tests read the result as
	 * the activity the item started, or null when none was.
	 */
	Activity menu(int item) {
		main.onOptionsItemSelected(new RoboMenuItem(item));
		return Host.idle();
	}

	/**
	 * The saved commands live under the key data in the save preferences; null means nothing was
	 * saved.
	 */
	String saved() {
		return main.getSharedPreferences("save", Context.MODE_PRIVATE).getString("data", null);
	}

	/**
	 * Built from DataService's static path and file name, so it points at whatever image was saved
	 * last.
	 */
	File savedImage() {
		return new File(DataService.mPath, DataService.mFileName);
	}

	/**
	 * One click of the draw button adds one line, which gives the commands checked in the save
	 * test.
	 */
	void drawLine() {
		main.mLayerButtons.findViewById(R.id.draw).performClick();
		Host.idle();
	}

	@Test
	public void saveStoresTheCommandsAndTheDrawing() {
		drawLine();
		assertNull(menu(main.SAVE_FILE));
		// Each command is stored followed by a semicolon, so three commands give three semicolons.
		assertEquals("MOVEXY 160 185;COLOR 0xffffff;FORWARD 50.0;", saved());
		assertFalse(main.mSavingDialg.isShowing());
		// The image name is fourteen digits followed by .png.
		assertTrue(DataService.mFileName.matches("\\d{14}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(savedImage().getPath());
		// (160,160) lies on the white line drawn from (160,185), while (100,100) is off it and
		// stays fully transparent, pixel value 0.
		assertEquals(0xffffffff, png.getPixel(160, 160));
		assertEquals(0, png.getPixel(100, 100));
		assertFalse(DataService.mPause);
	}

	@Test
	public void loadBringsTheSavedCommandsBack() {
		// With no saved data, loading still gives two commands.
		main.getSharedPreferences("save", Context.MODE_PRIVATE).edit().clear().commit();
		menu(main.LOAD_FILE);
		assertEquals(2, DataService.mRawCmds.size());

		main.getSharedPreferences("save", Context.MODE_PRIVATE).edit()
				.putString("data", "FORWARD 70;RIGHT 90;").commit();
		menu(main.LOAD_FILE);
		assertEquals(Arrays.asList("FORWARD 70", "RIGHT 90"), DataService.mRawCmds);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// an empty list is not saved over what was saved
		DataService.mRawCmds.clear();
		DataService.saveData(main);
		assertEquals("FORWARD 70;RIGHT 90;", saved());
	}

	@Test
	public void aboutShowsTheIconAndName() {
		menu(main.ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The dialog's first child is a header holding the icon, then the name.
		ViewGroup header = (ViewGroup) ((ViewGroup) shadowOf(about).getView()).getChildAt(0);
		assertEquals(R.drawable.icon, shadowOf(((android.widget.ImageView) header.getChildAt(0))
				.getDrawable()).getCreatedFromResId());
		assertEquals("Cmd Painter", ((TextView) header.getChildAt(1)).getText().toString());
	}

	@Test
	public void uploadSendsTheSavedDrawing() {
		drawLine();
		Activity facebook = menu(main.UPLOAD);
		assertTrue(facebook instanceof FacebookActivity);
		// the upload answers from its own thread
		Host.waitFor(facebook::isFinishing);
		// a dismiss from that thread is posted to the main thread
		Host.idle();
		assertFalse(main.mSavingDialg.isShowing());
		assertFalse(((FacebookActivity) facebook).mSavingDialg.isShowing());
		File[] stored = uploads.listFiles();
		assertEquals(1, stored.length);
		Bitmap jpeg = BitmapFactory.decodeFile(stored[0].getPath());
		assertEquals(320, jpeg.getWidth());
		// JPEG is lossy, so the test checks the low byte against thresholds instead of exact
		// values: near white on the line, near black off it.
		assertTrue((jpeg.getPixel(160, 160) & 0xff) > 0xf0);
		assertTrue((jpeg.getPixel(100, 100) & 0xff) < 0x10);

		// a main screen made anew since the save shows no saving dialog
		main.mSavingDialg = null;
		Activity again = Robolectric.buildActivity(FacebookActivity.class).setup().get();
		Host.waitFor(again::isFinishing);
	}

	@Test
	public void failedUploadShowsItsToastAndFinishesLater() {
		// /dev/null is a file, so this folder can't be created; the stub's FileOutputStream then
		// throws FileNotFoundException, which leads to the toast checked below.
		System.setProperty("facebook.upload.dir", "/dev/null/uploads");
		Activity facebook = menu(main.UPLOAD);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Upload failed: file not found", ShadowToast.getTextOfLatestToast());
		assertFalse(main.mSavingDialg.isShowing());
		assertFalse(facebook.isFinishing());
		// Finishing is delayed; after 2000 ms of queued time it has happened.
		Host.later(2000);
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void onlyTheExtraFacebookOneUploads() {
		// Saving alone starts no activity; it does start the data service, whose intent is taken
		// below.
		menu(main.SAVE_FILE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		main.onOptionsItemSelected(new RoboMenuItem(main.SAVE_FILE));
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		it.putExtra("facebook", "yes");
		// Restarting that service with facebook set to yes still starts no activity and leaves the
		// saving dialog closed.
		Host.startService(it);
		assertNull(Host.idle());
		assertFalse(main.mSavingDialg.isShowing());
	}

	@Test
	public void adShowsAfterResumeAndFadesOut() {
		Host.lifecycle.pause();
		// While paused, even 4000 ms of queued time adds no ad.
		Host.later(4000);
		assertEquals(0, MainActivity.mAdViewLayout.getChildCount());
		Host.lifecycle.resume();
		// The ad appears within 3000 ms of a resume and is hidden 5000 ms after that.
		Host.later(3000);
		View ad = MainActivity.mAdViewLayout.getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		Host.later(5000);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		// a resume queues a show; leaving the screen drops it and cleans the ad up
		Host.lifecycle.pause().resume().pause().stop().destroy();
		Host.later(10000);
		// Ten seconds on, the layout still holds only the one earlier ad, so the show queued by
		// the last resume added none.
		assertEquals(1, MainActivity.mAdViewLayout.getChildCount());
	}

	@Test
	public void backAsksBeforeExiting() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
		// The neutral button keeps the app open; only the positive one below finishes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(main.isFinishing());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		// Exiting stops DataService, and the stopped intent's action is that class's full name.
		assertEquals(DataService.class.getName(), stopped.getAction());
	}

	@Test
	public void titleScreenShowsAboutAndStartsTheMainScreen() {
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		// The title screen runs fullscreen.
		assertTrue((title.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The about dialog shows at once on the menu key, with no idle needed.
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Clicking the backlayout view starts the main screen.
		title.findViewById(R.id.backlayout).performClick();
		assertTrue(Host.idle() instanceof MainActivity);
	}
}

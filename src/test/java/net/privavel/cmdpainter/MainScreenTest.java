/*
 * Works the main screen as a user would: clicks on controls found in either the button or the
 * adjust layer, touches dispatched to the activity at drawing coordinates, and dialogs fetched
 * through ShadowAlertDialog. Each check then reads the pen's state from DataService, the recorded
 * commands from mRawCmds and the drawn pixels from the drawing view's saveBmp. Headings are
 * degrees clockwise from straight up with y growing downward, so a point below and right of the
 * pen gives a heading between 90 and 180.
 */
package net.privavel.cmdpainter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's jobs, through the views a user touches. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	MainActivity main;

	@Before
	public void setUp() {
		main = Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Looks in the button layer first, then the adjust layer, so a test can name a control by id
	 * alone.
	 */
	View button(int id) {
		View v = main.mLayerButtons.findViewById(id);
		return v != null ? v : main.mLayerAdjusts.findViewById(id);
	}

	void click(int id) {
		button(id).performClick();
		Host.idle();
	}

	static MotionEvent event(int action, float x, float y) {
		// Down time and event time are both now, and the last 0 is the meta state.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** A touch on the drawing area at a point of the drawing, in window coordinates. */
	void touch(double x, double y) throws InterruptedException {
		// touches within 100 ms of the last one are dropped
		Thread.sleep(110);
		int[] at = new int[2];
		// Offsets by the drawing layer's place in the window, so x and y are drawing coordinates
		// like mX and mY.
		main.mLayerAnim.getLocationInWindow(at);
		main.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, (float) x + at[0], (float) y + at[1]));
	}

	int pixel(double x, double y) {
		// Truncates rather than rounds, so x + 25.9 reads column x + 25.
		return DataService.mMainAnim.saveBmp.getPixel((int) x, (int) y);
	}

	String last() {
		return DataService.mRawCmds.get(DataService.mRawCmds.size() - 1);
	}

	@Test
	public void touchAimsThePenUnlessAdjustIsOn() throws Exception {
		// 30 right and 40 down make a 3-4-5 triangle: length 50 and heading 180 - 36.87 = 143.13.
		touch(DataService.mX + 30, DataService.mY + 40);
		assertEquals(143.13, DataService.mAngle, 0.01);
		assertEquals(50, DataService.mLength, 0.01);
		// a second touch at once is dropped
		main.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 300));
		assertEquals(143.13, DataService.mAngle, 0.01);

		// With adjust on, touches leave the heading alone; the second click turns adjust off.
		click(R.id.adjust);
		touch(DataService.mX - 80, DataService.mY - 60);
		assertEquals(143.13, DataService.mAngle, 0.01);
		click(R.id.adjust);
		// 80 left and 60 up give length 100 and heading 360 - 53.13 = 306.87.
		touch(DataService.mX - 80, DataService.mY - 60);
		assertEquals(306.87, DataService.mAngle, 0.01);
		assertEquals(100, DataService.mLength, 0.01);
	}

	@Test
	public void angleAndLengthButtonsStepAndRepeatWhileHeld() {
		// From the starting heading 0 the minus button leaves 0, and from 359 the plus button
		// gives 0, not 360.
		click(R.id.angleMinus);
		assertEquals(0, DataService.mAngle, 0);
		DataService.mAngle = 359;
		click(R.id.angleAdd);
		assertEquals(0, DataService.mAngle, 0);
		DataService.mLength = 1;
		// Length does not go below 1, and the plus button steps it by 1.
		click(R.id.lengthMinus);
		assertEquals(1, DataService.mLength, 0);
		click(R.id.lengthAdd);
		assertEquals(2, DataService.mLength, 0);

		View add = button(R.id.lengthAdd);
		add.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
		Host.later(499);
		assertEquals(2, DataService.mLength, 0);
		// 500 ms, then 100 ms to the first step of 5, then one each 50 ms
		Host.later(201);
		// Steps land at 600, 650 and 700 ms: 2 + 3 x 5 = 17.
		assertEquals(2 + 5 * 3, DataService.mLength, 0);
		add.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
		// After release a second passes, then the length must hold for another second.
		Host.later(1000);
		double released = DataService.mLength;
		Host.later(1000);
		assertEquals(released, DataService.mLength, 0);
	}

	@Test
	public void xyDialogTurnsThePenToTheTypedPoint() {
		click(R.id.xyButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText x = (EditText) dialog.findViewById(R.id.edit0);
		EditText y = (EditText) dialog.findViewById(R.id.edit1);
		// The fields open on the point the pen aims at: heading 0 and length 50 from (160, 185)
		// give (160, 135).
		assertEquals("160", x.getText().toString());
		assertEquals("135", y.getText().toString());
		x.setText("" + (int) (DataService.mX + 30));
		y.setText("" + (int) (DataService.mY - 40));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// 30 right and 40 up give heading 36.87 and length 50.
		assertEquals(36.87, DataService.mAngle, 0.01);
		assertEquals(50, DataService.mLength, 0.01);

		click(R.id.xyButton);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit0)).setText("abc");
		((EditText) dialog.findViewById(R.id.edit1)).setText("" + (int) DataService.mY);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// text that is no number is 0: the point left of the pen
		assertEquals(270, DataService.mAngle, 0.01);
		// The point (0, mY) lies mX to the left, so the length equals mX.
		assertEquals(DataService.mX, DataService.mLength, 0.01);
	}

	@Test
	public void drawDrawsTheLineAndRecordsItMoveOnlyMoves() {
		double x = DataService.mX, y = DataService.mY;
		DataService.mAngle = 90;
		// A draw at heading 90 records the turn from the last heading, 0, and then the line, after
		// the two defaults.
		click(R.id.draw);
		assertEquals(Arrays.asList("RIGHT 90.0", "FORWARD 50.0"),
				DataService.mRawCmds.subList(2, 4));
		assertEquals(x + 50, DataService.mX, 0.01);
		assertEquals(0xffffffff, pixel(x + 25, y));
		// A second draw at the same heading records no turn, only the FORWARD.
		click(R.id.draw);
		assertEquals("FORWARD 50.0", last());
		assertEquals(5, DataService.mRawCmds.size());

		DataService.mAngle = 180;
		// MOVE records the turn, 180 - 90 = 90, with the length, and moves down 50 undrawn, so (x
		// + 100, y + 25) stays black.
		click(R.id.move);
		assertEquals("MOVE 90.0 50.0", last());
		assertEquals(y + 50, DataService.mY, 0.01);
		assertEquals(0xff000000, pixel(x + 100, y + 25));
	}

	@Test
	public void curveModeDrawsOneBezierFromTwoDraws() {
		double x = DataService.mX, y = DataService.mY;
		// In curve mode two draws become one CURVE line holding both turns and lengths, in place
		// of RIGHT and FORWARD lines.
		click(R.id.curve);
		DataService.mAngle = 90;
		click(R.id.draw);
		DataService.mAngle = 180;
		click(R.id.draw);
		assertEquals(Arrays.asList("MOVEXY 160 185", "COLOR 0xffffff", "CURVE 90.0 50.0 90.0 50.0"),
				DataService.mRawCmds);
		// the curve runs inside the corner of the two green guide lines
		assertEquals(0xffffffff, pixel(x + 37, y + 12));
		// mIsDrawCurve is 0 once the curve is drawn; clicking curve again turns the mode off, -1.
		assertEquals(0, DataService.mIsDrawCurve);
		click(R.id.curve);
		assertEquals(-1, DataService.mIsDrawCurve);
	}

	@Test
	public void hideHidesThePenControlsAndShowsThemAgain() {
		// Hiding clears mIsShowPen, hides the xy and adjust panels and blanks angleAdd's image; a
		// second click shows them again.
		click(R.id.hide);
		assertFalse(DataService.mIsShowPen);
		assertEquals(View.INVISIBLE, button(R.id.xyLayout).getVisibility());
		assertEquals(View.INVISIBLE, button(R.id.adjLayout).getVisibility());
		assertEquals(R.drawable.nothing,
				shadowOf(((ImageButton) button(R.id.angleAdd)).getDrawable()).getCreatedFromResId());
		click(R.id.hide);
		assertTrue(DataService.mIsShowPen);
		assertEquals(View.VISIBLE, button(R.id.xyLayout).getVisibility());
	}

	@Test
	public void colorTablePicksThePenColour() throws Exception {
		click(R.id.color);
		assertTrue(DataService.mIsShowColorTable);
		// Waits in real time until the table has a vertical offset, so the touch below finds it
		// placed.
		Host.waitFor(() -> DataService.mMainAnim.mColorTableOffsetY > 0);
		Bitmap table = (Bitmap) DataService.mImgs.get("color_table");
		// The point three eighths across and three quarters down the table image, touched at the
		// table's offset.
		int px = table.getWidth() * 3 / 8, py = table.getHeight() * 3 / 4;
		touch(DataService.mMainAnim.mColorTableOffsetX + px,
				DataService.mMainAnim.mColorTableOffsetY + py);
		// The pen takes the table's pixel there, recorded as COLOR 0x0000ff, and the three panels
		// take it as their background.
		assertEquals(table.getPixel(px, py), DataService.mPenColor);
		assertEquals("COLOR 0x0000ff", last());
		for (int id : new int[] { R.id.buttonLayout, R.id.adjLayout, R.id.xyLayout })
			assertEquals(0xff0000ff, ((ColorDrawable) button(id).getBackground()).getColor());
		// Picking a colour closes the table and shows the pen again.
		assertFalse(DataService.mIsShowColorTable);
		assertTrue(DataService.mIsShowPen);
	}

	@Test
	public void clearDropsTheCommandsAndTheDrawing() {
		double x = DataService.mX, y = DataService.mY;
		// Draw and move at heading 0 take the pen up; cls must bring it back to the start y and
		// remove the drawn line, checked at its midpoint (x, y - 25).
		click(R.id.draw);
		click(R.id.move);
		click(R.id.cls);
		assertEquals(Arrays.asList("MOVEXY 160 185", "COLOR 0xffffff"), DataService.mRawCmds);
		assertEquals(y, DataService.mY, 0);
		assertEquals(0xff000000, pixel(x, y - 25));
	}

	@Test
	public void onlyTheListButtonWorksWhileCommandsRun() {
		CmdsUtil.startRunCmds();
		// With a run started, draw, move, angle, cls and hide are all ignored: the list, heading
		// and pen stay as they were.
		for (int id : new int[] { R.id.draw, R.id.move, R.id.angleAdd, R.id.cls, R.id.hide })
			click(id);
		assertEquals(2, DataService.mRawCmds.size());
		assertEquals(0, DataService.mAngle, 0);
		assertTrue(DataService.mIsShowPen);
		// The list button stops the run and opens the list dialog.
		click(R.id.list);
		assertFalse(CmdsUtil.mIsRunning);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void headingRules() {
		Animation a = DataService.mMainAnim;
		// Right turns wrap into (0, 360]: 350 + 20 = 370 becomes 10, 10 - 90 becomes 280, 10 + 730
		// = 740 becomes 20, and 0 + 0 becomes 360.
		double[][] turns = { // from, right turn, to
				{ 350, 20, 10 }, { 350, 10, 360 }, { 10, -90, 280 }, { 10, 730, 20 }, { 0, 0, 360 } };
		for (double[] t : turns) {
			DataService.mAngle = t[0];
			a.right(t[1]);
			assertEquals(t[2], DataService.mAngle, 1e-9);
		}
		DataService.mAngle = 10;
		// Left subtracts: 10 - 90 = -80 becomes 280, then 280 - 380 = -100 becomes 260.
		a.left(90);
		assertEquals(280, DataService.mAngle, 1e-9);
		a.left(380);
		assertEquals(260, DataService.mAngle, 1e-9);

		DataService.mX = 100;
		DataService.mY = 100;
		// Pointing from (100, 100), right and up is 45 and right and down 135; straight down is
		// 180 and straight up 0 here, unlike right(0)'s 360.
		double[][] quadrants = { { 110, 90, 45 }, { 110, 110, 135 }, { 90, 110, 225 }, { 90, 90, 315 },
				{ 100, 110, 180 }, { 100, 90, 0 } };
		for (double[] q : quadrants) {
			a.updateXYAngle(q[0], q[1]);
			assertEquals(q[2], DataService.mAngle, 1e-9);
		}

		// Halves round upward: 12.345 to 12.35 and -2.5 to -2.0; with -1 places, 2.5 gives 3.0.
		assertEquals(12.35, Animation.round(12.345, 2), 0);
		assertEquals(-2.0, Animation.round(-2.5, 0), 0);
		assertEquals(3.0, Animation.round(2.5, -1), 0);

		// heading 0 points up the screen, 90 to the right
		DataService.mAngle = 0;
		// getXY(10) gives the point 10 ahead, x + 10 sin(heading) and y - 10 cos(heading); at 210
		// that is (95, 108.660...), and the 1e-9 check shows y comes back as 108.66, two decimals.
		assertArrayEquals(new double[] { 100, 90 }, CmdsUtil.getXY(10), 1e-9);
		DataService.mAngle = 90;
		assertArrayEquals(new double[] { 110, 100 }, CmdsUtil.getXY(10), 1e-9);
		DataService.mAngle = 210;
		assertArrayEquals(new double[] { 95, 108.66 }, CmdsUtil.getXY(10), 1e-9);
	}
}

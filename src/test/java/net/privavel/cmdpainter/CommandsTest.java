/*
 * Checks the command list and the command language against a started app. Commands go in through
 * CmdsUtil.pushCmd or straight into DataService.mRawCmds, and they run through CmdsUtil.runCmds or
 * the list dialog's Run button. Results are read back from DataService's pen fields and from
 * pixels of the drawing view's saveBmp. The list dialog's flow is driven by clicking items of
 * whichever AlertDialog is newest, since each choice opens the next dialog. Host.start() leaves
 * the two default lines MOVEXY 160 185 and COLOR 0xffffff, while program() replaces the list and
 * starts at (100, 100). Screen y grows downward, so a move at heading 0 lowers mY.
 */
package net.privavel.cmdpainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The command list, its dialogs, the examples and the command language. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
	MainActivity main;
	/**
	 * Pen position once start has run, so the run test can measure its move from it.
	 */
	double x0, y0;

	@Before
	public void setUp() {
		main = Host.start();
		x0 = DataService.mX;
		y0 = DataService.mY;
	}

	@After
	public void tearDown() {
		// mIsSlow is static and the run test sets it to 200 ms per line; putting it back to 0
		// keeps later runs at full speed.
		DataService.mIsSlow = 0;
		Host.stop();
	}

	/**
	 * Each click in the list flow may open a new dialog, so helpers fetch the newest one each time
	 * instead of keeping a reference.
	 */
	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling after the click lets the main thread show the dialog before it is fetched.
	 */
	AlertDialog list() {
		main.mLayerButtons.findViewById(R.id.list).performClick();
		Host.idle();
		return dialog();
	}

	void clickItem(int index) {
		shadowOf(dialog()).clickOnItem(index);
		Host.idle();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		Host.idle();
	}

	/**
	 * Rounds to the nearest pixel, so 159.6 reads column 160.
	 */
	int pixel(double x, double y) {
		return DataService.mMainAnim.saveBmp.getPixel((int) Math.round(x), (int) Math.round(y));
	}

	/**
	 * n is one-based: example 1 is the first button in mBts, opened through the menu item whose id
	 * is LOAD_EXAMPLE.
	 */
	void example(int n) {
		main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(main.LOAD_EXAMPLE));
		Host.idle();
		main.mBts[n - 1].performClick();
		Host.idle();
	}

	/**
	 * Appends through CmdsUtil.pushCmd rather than to mRawCmds directly, so pushCmd's own handling
	 * of each line takes effect.
	 */
	void put(String... cmds) {
		for (String c : cmds)
			CmdsUtil.pushCmd(c);
	}

	/** Runs a program from (100, 100) through runCmds, as the Run button's service does. */
	void program(String... cmds) {
		// Replacing the whole list drops the two default lines, so every position checked after a
		// program is relative to (100, 100).
		DataService.mRawCmds.clear();
		DataService.mRawCmds.add("MOVEXY 100 100");
		DataService.mRawCmds.addAll(Arrays.asList(cmds));
		// runCmds is called directly on the test thread, not through the service; the idle then
		// runs work posted to the main thread before the checks.
		CmdsUtil.runCmds();
		Host.idle();
	}

	/**
	 * Asks the adapter to build row i and reads its R.id.textView.
	 */
	TextView row(AlertDialog d, int i) {
		return (TextView) d.getListView().getAdapter().getView(i, null, d.getListView())
				.findViewById(R.id.textView);
	}

	@Test
	public void listShowsNumberedLocalizedColouredRows() {
		// Six lines after the two defaults give the 8 rows counted below.
		put("FUNCTION f a b", "REPEAT 2", "IF a < 3", "ELSE", "foo 1 2", "FORWARD 10");
		AlertDialog d = list();
		assertEquals(8, d.getListView().getAdapter().getCount());
		// Each row is its index, a colon and the command in words: the stored FUNCTION shows as
		// Function.
		String[] text = { "0 : Move to 160 185", "1 : Color 0xffffff", "2 : Function f a b",
				"3 : Repeat 2", "4 : If a < 3", "5 : Else", "6 : foo 1 2", "7 : Forward 10" };
		// FUNCTION is red, REPEAT blue, IF and ELSE green, and a call by name (foo) magenta; 0
		// means the list's plain colour.
		int[] colour = { 0, 0, 0xffff0000, 0xff0000ff, 0xff00ff00, 0xff00ff00, 0xffff00ff, 0 };
		// The plain colour is read from row 0, so the check does not depend on the theme's text
		// colour.
		int plain = row(d, 0).getCurrentTextColor();
		for (int i = 0; i < text.length; i++) {
			assertEquals(text[i], row(d, i).getText().toString());
			assertEquals(colour[i] == 0 ? plain : colour[i], row(d, i).getCurrentTextColor());
		}
	}

	@Test
	public void runDrawsTheListAndHidesThePenControlsMeanwhile() {
		put("FORWARD 40");
		// each line waits 200 ms, long enough to see the run
		DataService.mIsSlow = 200;
		list();
		// The list dialog's positive button starts the run by starting a service.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only the main looper is idled, so the started service's intent stays queued for the next
		// line instead of being taken by Host.idle().
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Host.startService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// waitFor polls in real time; at 200 ms per line the run lasts long enough to see the pen
		// hidden while mIsRunning is set.
		Host.waitFor(() -> !DataService.mIsShowPen);
		assertTrue(CmdsUtil.mIsRunning);
		Host.waitFor(() -> !CmdsUtil.mIsRunning);
		Host.idle();
		// FORWARD 40 at heading 0 goes straight up, so y falls by 40 and the midpoint (x0, y0 -
		// 20) is white.
		assertEquals(y0 - 40, DataService.mY, 0.01);
		assertEquals(0xffffffff, pixel(x0, y0 - 20));
		// After the run the pen and its controls come back, and angleAdd shows arrow2 again.
		assertTrue(DataService.mIsShowPen);
		assertEquals(R.drawable.arrow2, shadowOf(((android.widget.ImageButton) main.mLayerAdjusts
				.findViewById(R.id.angleAdd)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void itemMenuInsertsEachTemplateAfterTheRowAndDeletes() {
		// Index k is the template's place in the 23-entry item menu; entries 0 and 1 are edit and
		// delete, so they hold null.
		String[] templates = { null, null, "COLOR 0xaa1111", "LWIDTH 2", "FORWARD 50", "BACK 50",
				"RIGHT 45", "LEFT 45", "A = A+10", "L = L+10", "MOVE 90 100", "CIRCLE 50",
				"OVAL 0 100 30", "CURVE 0 50 120 50", "REPEAT 10", "REPEAT END", "name 10 50",
				"IF a < 10", "ELSE", "ENDIF", "a = a+1", "FUNCTION name a b", "FUNCTION END" };
		list();
		for (int k = 2; k < templates.length; k++) {
			// Row 0's item menu; entry k inserts its template right after the row, at index 1.
			clickItem(0);
			assertEquals(23, dialog().getListView().getAdapter().getCount());
			clickItem(k);
			assertEquals(templates[k], DataService.mRawCmds.get(1));
			// The list dialog comes back with the two defaults plus the new line.
			assertEquals(3, dialog().getListView().getAdapter().getCount());
			// Row 1's menu, entry 1, deletes the inserted line, so every template starts from the
			// same two-line list.
			clickItem(1);
			clickItem(1);
			assertEquals(Arrays.asList("MOVEXY 160 185", "COLOR 0xffffff"), DataService.mRawCmds);
		}
		put("REPEAT END");
		list();
		// For the line put here, the menu's edit entry leaves no dialog shown.
		clickItem(2);
		clickItem(0);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void editDialogWritesTheCleanedCommandBack() {
		// Rows 2, 3 and 4 are a pen command, a call and an assignment, each with its own edit
		// form.
		put("FORWARD 50", "name 10 50", "A = A+10");
		list();
		clickItem(2);
		clickItem(0);
		AlertDialog d = dialog();
		// For a pen command the word is fixed text and the name field edit0 is hidden; only the
		// value field changes.
		assertEquals("FORWARD", ((TextView) d.findViewById(R.id.textView)).getText().toString());
		assertEquals(android.view.View.GONE, d.findViewById(R.id.edit0).getVisibility());
		((EditText) d.findViewById(R.id.edit1)).setText("10+*2-");
		// The typed 10+*2- is cleaned as deleteSymble does: the * after + and the trailing - are
		// dropped, leaving 10+2.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("FORWARD 10+2", DataService.mRawCmds.get(2));

		// For a call both name and value are editable: renaming to walk and emptying edit1 turns
		// name 10 50 into walk 0 50, the empty field written as 0 and the second value kept.
		clickItem(3);
		clickItem(0);
		d = dialog();
		assertTrue(d.findViewById(R.id.edit0).isEnabled());
		((EditText) d.findViewById(R.id.edit0)).setText("walk");
		((EditText) d.findViewById(R.id.edit1)).setText("");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("walk 0 50", DataService.mRawCmds.get(3));

		clickItem(4);
		clickItem(0);
		// An assignment's value field is disabled, and confirming writes the line back unchanged.
		assertFalse(dialog().findViewById(R.id.edit1).isEnabled());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("A = A+10", DataService.mRawCmds.get(4));
		// Edits replace their rows, so the list still has five lines.
		assertEquals(5, DataService.mRawCmds.size());
	}

	/**
	 * Examples 1 to 3 draw a 70 by 70 square whose lower-left corner is the start (160, 185):
	 * these are its four side midpoints, its centre (195, 150) stays black, and the pen ends back
	 * at the start.
	 */
	void square() {
		for (double[] p : new double[][] { { 160, 150 }, { 195, 115 }, { 230, 150 }, { 195, 185 } })
			assertEquals(0xffffffff, pixel(p[0], p[1]));
		assertEquals(0xff000000, pixel(195, 150));
		assertEquals(160, DataService.mX, 0.01);
		assertEquals(185, DataService.mY, 0.01);
	}

	@Test
	public void examplesLoadAndDraw() throws Exception {
		for (int n = 1; n <= 10; n++) {
			example(n);
			// The expected lines are read from Example's static field exN by reflection, so the
			// check follows the example's own text.
			List<String> ex = Arrays.asList((String[]) Example.class.getDeclaredField("ex" + n).get(null));
			List<String> cmds = DataService.mRawCmds;
			assertEquals("MOVEXY 160 185", cmds.get(0));
			// Loading puts MOVEXY 160 185 first, then the default COLOR line unless the example
			// begins with its own COLOR: a 5-line example without COLOR gives 7 lines, one with
			// COLOR gives 6.
			assertEquals(ex.get(0).startsWith("COLOR") ? ex.size() + 1 : ex.size() + 2, cmds.size());
			assertEquals(ex, cmds.subList(cmds.size() - ex.size(), cmds.size()));
			// Loading leaves a dialog shown, whose positive button runs the list.
			assertTrue(dialog().isShowing());
			// Examples 4 to 7 and 10 are only checked for loading, not run.
			if (n > 3 && n != 8 && n != 9) continue;
			press(AlertDialog.BUTTON_POSITIVE);
			if (n <= 3) square();
			if (n == 8) {
				// 125 lines, each 2 longer, turning 121 each time
				double x = 160, y = 185, h = 0;
				// a runs 1, 3, ..., 249; heading 0 is up, so x grows with the sine and y falls
				// with the cosine, as in getXY.
				for (int a = 1; a < 250; a += 2) {
					x += a * Math.sin(Math.toRadians(h));
					y -= a * Math.cos(Math.toRadians(h));
					h += 121;
				}
				assertEquals(x, DataService.mX, 1);
				assertEquals(y, DataService.mY, 1);
			}
			if (n == 9) {
				// the tree grows up from (160, 285) and the pen comes back to its foot
				assertEquals(0xffffffff, pixel(160, 265));
				assertEquals(160, DataService.mX, 0.5);
				assertEquals(285, DataService.mY, 0.5);
			}
		}
	}

	@Test
	public void penCommandsMoveTurnAndDraw() {
		// From (100, 100) at heading 0, FORWARD 20 draws up to (100, 80). RIGHT 90 and BACK 10
		// draw left to (90, 80), and LEFT 45 leaves heading 45. MOVE 45 30 turns to 90 and jumps
		// undrawn to (120, 80). FORWARDXY draws to (200, 200) through (160, 140). Heading 270 and
		// length 20 then take FORWARD L to (180, 200).
		program("FORWARD 20", "RIGHT 90", "BACK 10", "LEFT 45", "MOVE 45 30",
				"FORWARDXY 200 200", "A = 0-90", "L = 5*4", "FORWARD L");
		assertEquals(0xffffffff, pixel(100, 90));
		assertEquals(0xffffffff, pixel(95, 80));
		// (110, 80) lies on the MOVE's path, which is not drawn.
		assertEquals(0xff000000, pixel(110, 80));
		assertEquals(0xffffffff, pixel(160, 140));
		assertEquals(180, DataService.mX, 0.01);
		assertEquals(200, DataService.mY, 0.01);
		assertEquals(270, DataService.mAngle, 0);
		assertEquals(20, DataService.mLength, 0);

		// CIRCLE 30 and OVAL 0 60 20 are centred on the pen, the oval 20 wide and 60 high. CURVE
		// turns 90 and goes 40 twice, so its legs meet at (140, 100) and it ends at (140, 140).
		program("COLOR 0x00ff00", "CIRCLE 30", "OVAL 0 60 20", "CURVE 90 40 90 40");
		assertEquals(0xff00ff00, DataService.mPenColor);
		// the circle's right, the upright oval's top and side, the curve's middle
		for (double[] p : new double[][] { { 130, 100 }, { 100, 70 }, { 110, 100 }, { 130, 110 } }) {
			int c = pixel(p[0], p[1]);
			// Red and blue must be 0 and green only above 0x80, so a pixel the line covers in part
			// still passes.
			assertTrue(Integer.toHexString(c), (c & 0xff00ff) == 0 && (c >> 8 & 0xff) > 0x80);
		}
		assertEquals(140, DataService.mX, 0.01);
		assertEquals(140, DataService.mY, 0.01);

		// eight digits are drawn opaque; digits that aren't hex are rewritten to white
		program("COLOR 0x80ff0000");
		assertEquals(0xffff0000, DataService.mPenColor);
		program("COLOR 0xff00zz");
		assertEquals(0xffffffff, DataService.mPenColor);
		assertEquals("COLOR 0xffffff", DataService.mRawCmds.get(1));
	}

	@Test
	public void repeatsFunctionsAndConditions() {
		// Nested REPEATs give 3 x 2 = 6 steps of 1; REPEAT 2.7 runs twice, giving 20 more.
		program("REPEAT 3", "REPEAT 2", "FORWARD 1", "REPEAT END", "REPEAT END", "REPEAT 2.7",
				"FORWARD 10", "REPEAT END");
		assertEquals(100 - 6 - 20, DataService.mY, 0.01);

		// walk 3 1 goes 1, 2 and 4 while a counts 2, 1, 0, which is 7; walk 1 10 goes 10 once, for
		// 17 in all.
		program("FUNCTION walk a b", "a = a-1", "FORWARD b", "IF a > 0", "walk a b*2", "ENDIF",
				"FUNCTION END", "walk 3 1", "walk 1 10");
		assertEquals(100 - 7 - 10, DataService.mY, 0.01);

		// One branch per chain runs: 1 from IF, 2 from ELSEIF, 4 from ELSE and 8 from the nested
		// ELSE, 15 in all.
		program("IF 2 == 2", "FORWARD 1", "ELSE", "FORWARD 100", "ENDIF",
				"IF 3 < 2", "FORWARD 100", "ELSEIF 2 <= 2", "FORWARD 2", "ELSE", "FORWARD 100", "ENDIF",
				"IF 1 >= 2", "FORWARD 100", "ELSEIF 1 > 2", "FORWARD 100", "ELSE", "FORWARD 4", "ENDIF",
				"IF 1 < 2", "IF 2 < 1", "FORWARD 100", "ELSE", "FORWARD 8", "ENDIF", "ENDIF");
		assertEquals(100 - 15, DataService.mY, 0.01);

		// once a branch has run, the rest of its chain is skipped
		program("IF 1 < 2", "FORWARD 10", "ELSEIF 1 < 2", "FORWARD 20", "ELSE", "FORWARD 40", "ENDIF",
				"IF 2 < 1", "FORWARD 100", "ELSEIF 1 < 2", "FORWARD 1", "ELSEIF 1 < 2", "FORWARD 100",
				"ELSE", "FORWARD 100", "ENDIF");
		assertEquals(100 - 11, DataService.mY, 0.01);

		// an IF in a skipped branch is skipped up to its ENDIF
		program("IF 2 < 1", "IF 1 < 2", "FORWARD 100", "ENDIF", "ENDIF",
				"IF 1 < 2", "FORWARD 10", "ELSE", "IF 1 < 2", "FORWARD 100", "ENDIF", "ENDIF");
		assertEquals(100 - 10, DataService.mY, 0.01);

		// n is 10, so the IF body is skipped and FORWARD goes 10.
		program("FUNCTION f n m", "IF n > 50", "n = 0", "ENDIF", "FORWARD n", "FUNCTION END", "f 10 0");
		assertEquals(100 - 10, DataService.mY, 0.01);

		// Setting A inside a function sets the pen's heading: 90 sends FORWARD right, to x 110.
		program("FUNCTION g n m", "A = 90", "FORWARD n", "FUNCTION END", "g 10 0");
		assertEquals(110, DataService.mX, 0.01);

		// recursion inside a REPEAT nests deeper than the REPEAT lines: f(0) 10, f(n) 2 x (f(n-1) + 5)
		program("FUNCTION f n m", "REPEAT 2", "IF n > 0", "f n-1 0", "ENDIF", "FORWARD 5", "REPEAT END",
				"FUNCTION END", "f 2 0");
		// f(0) = 10, f(1) = 2 x (10 + 5) = 30, f(2) = 2 x (30 + 5) = 70.
		assertEquals(100 - 70, DataService.mY, 0.01);

		// FUNCTION STOP returns to the caller; calls take as many values as the function has names
		program("s 0 0", "FORWARD 10", "FUNCTION s n m", "IF n > 2", "FUNCTION STOP", "ENDIF", "FORWARD 1",
				"s n+1 0", "FUNCTION END");
		assertEquals(100 - 13, DataService.mY, 0.01);
		program("FUNCTION h a b c", "FORWARD a+b+c", "FUNCTION END", "FUNCTION k n", "FORWARD n",
				"FUNCTION END", "FUNCTION z", "FORWARD 5", "FUNCTION END", "h 1 2 3", "k 7", "z");
		assertEquals(100 - 18, DataService.mY, 0.01);

		// a value below zero stays negative in a condition; IF and ELSEIF with a word missing are false
		program("FUNCTION d n m", "IF n < 0", "FORWARD 1", "ELSE", "FORWARD 100", "ENDIF", "FUNCTION END",
				"d 0-2 0", "IF 1", "FORWARD 100", "ELSEIF 1 <", "FORWARD 100", "ELSE", "FORWARD 2", "ENDIF");
		// d 0-2 gives n = -2, so FORWARD 1; IF 1 and ELSEIF 1 < fall through to ELSE for 2, 3 in
		// all.
		assertEquals(100 - 3, DataService.mY, 0.01);
	}

	@Test
	public void calculationsAndCleaning() {
		// Usual precedence holds, and a minus at the start or after an operator is a sign; any
		// text that is not a number makes the whole result 0.
		assertEquals(14, CmdsUtil.doCalculate("2+3*4"), 0);
		assertEquals(8, CmdsUtil.doCalculate("10-6/3"), 0);
		assertEquals(-6, CmdsUtil.doCalculate("2*-3"), 0);
		assertEquals(7, CmdsUtil.doCalculate("5--2"), 0);
		assertEquals(0, CmdsUtil.doCalculate("abc"), 0);
		assertEquals(0, CmdsUtil.doCalculate("2+x"), 0);
		assertEquals(0, CmdsUtil.doCalculate(""), 0);
		assertEquals(-5, CmdsUtil.doCalculate("-3-2"), 0);

		// deleteSymble drops an operator that follows another unless it is a minus, and drops a
		// trailing operator; an empty string becomes 0.
		assertEquals("3+2", CmdsUtil.deleteSymble("3+*2"));
		assertEquals("3*-2", CmdsUtil.deleteSymble("3*-2"));
		assertEquals("1+-2", CmdsUtil.deleteSymble("1+-*2"));
		assertEquals("5", CmdsUtil.deleteSymble("5+"));
		assertEquals("0", CmdsUtil.deleteSymble(""));

		// clearing skips the null token entry of an empty command
		CmdsUtil.addCmdToken("");
		CmdsUtil.cleanAll();
		assertTrue(DataService.mCmdToken.isEmpty());
	}

	@Test
	public void scansBalanceBlocksAndColorLinesCollapse() {
		// Each case is the list before CmdsUtil.reset() and after it. An opener without a closer
		// gets the closer appended, and a closer without an opener gets a default opener, such as
		// REPEAT 10 or IF arg1 < 10, before it.
		String[][][] cases = {
				{ { "REPEAT 3", "FORWARD 1" }, { "REPEAT 3", "FORWARD 1", "REPEAT END" } },
				{ { "REPEAT END" }, { "REPEAT 10", "REPEAT END" } },
				{ { "FUNCTION f a b" }, { "FUNCTION f a b", "FUNCTION END" } },
				{ { "FUNCTION END" }, { "FUNCTION name", "FUNCTION END" } },
				{ { "IF a < 1" }, { "IF a < 1", "ENDIF" } },
				{ { "ENDIF" }, { "IF arg1 < 10", "ENDIF" } } };
		for (String[][] c : cases) {
			DataService.mRawCmds.clear();
			DataService.mRawCmds.addAll(Arrays.asList(c[0]));
			CmdsUtil.reset();
			assertEquals(Arrays.asList(c[1]), DataService.mRawCmds);
		}

		DataService.mRawCmds.clear();
		// Pushing COLOR 0x222222 right after COLOR 0x111111 replaces it, while the indexed push at
		// 3 keeps COLOR 0x333333 before it.
		put("COLOR 0x111111", "COLOR 0x222222", "FORWARD 1", "COLOR 0x333333");
		CmdsUtil.pushCmd(3, "COLOR 0x444444");
		assertEquals(Arrays.asList("COLOR 0x222222", "FORWARD 1", "COLOR 0x333333", "COLOR 0x444444"),
				DataService.mRawCmds);
	}

	@Test
	public void angleWrapsAndLineWidthStaysAtLeastOne() {
		// Headings wrap into (0, 360]: 750 becomes 30, 0 becomes 360, and -30 becomes 330. A
		// without = assigns nothing, leaving 0.
		String[][] cases = { { "A = 750", "30" }, { "A = 0", "360" }, { "A = 360", "360" },
				{ "A = 0-90", "270" }, { "A = 45+10*2", "65" }, { "A = -30", "330" }, { "A 30", "0" } };
		for (String[] c : cases) {
			program(c[0]);
			assertEquals(Double.parseDouble(c[1]), DataService.mAngle, 1e-9);
		}
		// LWIDTH is kept at least 1; L without = assigns nothing, so the length stays 50.
		program("LWIDTH -3");
		assertEquals(1, DataService.mLineWidth, 0);
		program("LWIDTH 3", "L 30");
		assertEquals(3, DataService.mLineWidth, 0);
		assertEquals(50, DataService.mLength, 0);
	}
}

/*
 * Holds the painter's shared state in static fields, along with the helpers that use it: window
 * scaling, bitmap loading and scaling, PNG export, and saving the command program. The program
 * lives in mRawCmds. saveData joins it into one preference string, and loadData splits it back
 * through CmdsUtil.pushCmd. initData clears any earlier program and drawing state, then fills
 * mCmdsHash from mCmds. When started as a service, onStart posts CmdsUtil.runCmds half a second
 * later and, for one action, also starts RunCmdIntentService. Bound clients reach the instance
 * through DataBinder.
 */
package net.privavel.cmdpainter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataService extends Service {

	/* Handler メッセージ */
	static final int RUN_CMDS = 100, FINISH_FACEBOOK = 101,
			SHOW_DRAW_BUTTON = 200, HIDE_DRAW_BUTTON = 201;

	static String TAG = "==== CmdPainter ====";
	static String mExternalStorage = Environment.getExternalStorageDirectory()
			.toString();
	static String mPath = mExternalStorage + "/CmdPainter";
	static Bitmap mStartBmp;
	static String mFileName;
	static String mAssetsPath = "file:///android_asset/";

	/* MainAnim 関連 */
	static Animation mMainAnim = null;

	/* Window 関係 */
	static float mStdWidth = 320, mStdHeight = 480;
	static float mRatioX = 1.0f, mRatioY = 1.0f, mRatio = 1.0f;
	static int mWinWidth;
	static int mWinHeight;
	static int mColorTableWidthOffset = 100, mColorTableHeightOffset = 200;
	static int mAdviewHeight = 100;

	/* Service/Thread 関係 */
	static boolean mIsServiceStarted = false, mIsPause = false, mToRun = false,
			mPause = false;
	/**
	 * mStartDelayDefault and showPointDelayTimeDefault take the starting values of mStartDelay
	 * (2800) and showPointDelayTime (10) when the class loads.
	 */
	static int mStartDelay = 2800, mStartDelayDefault = mStartDelay,
			mAnimationDelay = 50, showPointDelayTime = 10,
			showPointDelayTimeDefault = showPointDelayTime;

	/* General フラグ */
	static boolean mIsDebug = true, mIsCompanyMode = false,
			mOneTouchHideAdViewMode = true;
	static double mX, mY;

	static HashTable mImgs = new HashTable();

	/************** Cmds 関係 ******************/
	static List<String> mRawCmds = new ArrayList<String>();
	static List<List<String>> mCmdToken = new ArrayList<List<String>>();
	static List<List<Integer>> mCmdTokenKind = new ArrayList<List<Integer>>();
	static List<List<Integer>> mCmdTokenNum = new ArrayList<List<Integer>>();

	/* 各種 Data */
	static int mBGColor = 0xff000000, mPenColor = 0xffffffff,
			mEraseColor = 0xffff0000;
	static double mAngle = 0, mOldAngle = 0, mLength = 50,
			mLineWidth = 2;
	static boolean mToDraw = true, mIsShowPen = true;
	static int mIsDrawCurve = -1;
	static int[] mCurvePointX = { 0, 0, 0 }, mCurvePointY = { 0, 0, 0 };
	static double[] mCurveLength = { 0, 0, 0 }, mCurveAngle = { 0, 0, 0 };
	static boolean mIsPenDown = true, mIsMove = false, mIsAdjust = false,
			mIsShowColorTable = false, mOnTouchButton = false;
	static int mOnTouchButtonNum = 0;

	static MainHandler mHandler = new MainHandler();

	/* cmdsName */
	static String[] mCmds = { "FORWARD", "FORWARDXY", "BACK", "RIGHT", "LEFT",
			"REPEAT", "FUNCTION", "MOVE", "MOVEXY", "COLOR", "LWIDTH", "A",
			"L", "IF", "ELSEIF", "ELSE", "ENDIF", "CIRCLE", "OVAL", "CURVE" };

	/**
	 * Runs parallel to mCmds: entry i is the string resource for mCmds[i], and both arrays hold 20
	 * entries.
	 */
	static int[] mCmdsName = { R.string.forwards, R.string.forwardsXY,
			R.string.backs, R.string.rights, R.string.lefts, R.string.repeats,
			R.string.functions, R.string.moves, R.string.move_xys,
			R.string.colors, R.string.set_line_widths, R.string.angles,
			R.string.lengths, R.string.ifs, R.string.elseifs, R.string.elses,
			R.string.endifs, R.string.circles, R.string.ovals, R.string.curves };

	/**
	 * Maps each name in mCmds to its index plus 2; initData fills it.
	 */
	static HashTable mCmdsHash = new HashTable();

	static int mIsSlow = 0;

	// ========= debug ===========
	static void debug(String arg) {
		if (mIsDebug)
			Log.v(TAG, arg);
	}

	// =========== wait ====================
	static void doWait() {
		// mIsSlow is the sleep length in milliseconds. Values below 1 skip the sleep, so 0 turns
		// waiting off. An interrupt ends the sleep early and is only printed.
		if (mIsSlow >= 1) {
			try {
				Thread.sleep(mIsSlow);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// ============= create instance ========
	static void createAll() {
	}

	// ========== if reset data ======
	static void resetData() {
		// Restores drawing defaults: heading 0, length 50, line width 2, white pen on black, pen
		// down and shown, and no curve in progress (-1). mEraseColor and the command lists are
		// left as they are.
		mAngle = 0;
		mOldAngle = 0;
		mLength = 50;
		mLineWidth = 2;
		mToDraw = true;
		mIsAdjust = false;
		mIsPenDown = true;
		mIsShowColorTable = false;
		mOnTouchButton = false;
		mOnTouchButtonNum = 0;
		mIsShowPen = true;
		mIsDrawCurve = -1;
		mPenColor = 0xffffffff;
		mBGColor = 0xff000000;
		mPause = false;

		CmdsUtil.stopRunCmds();

	}

	// ================
	static void releaseAll() {
		// Removes from the last index down, so the indices still to be visited stay valid if the
		// list shrinks. resetData then clears the drawing state.
		for (int i = mRawCmds.size() - 1; i >= 0; i--) {
			CmdsUtil.removeCmd(i);
		}

		resetData();
	}

	// ================= Service 全体初期化 =======
	static void initData(Context context) {
		debug("initDataService");

		mIsServiceStarted = true;

		// Clearing first means a repeated call starts from the defaults with an empty program.
		releaseAll();

		createAll();

		for (int i = 0; i < mCmds.length; i++) {

			// Codes start at 2: FORWARD maps to 2, BACK to 4 and CURVE to 21. A later call puts
			// the same values again.
			mCmdsHash.put(mCmds[i], i + 2);
		}

	}

	static void getButtonImages(Context context) {
	}

	/**
	 * Stretches the whole source to its size times mRatioX by mRatioY, floored. For example, a
	 * 100x50 image with ratios 2.25 and 1.5 becomes 225x75.
	 */
	static Bitmap scaleBitmap(Bitmap src) {
		Bitmap dst = Bitmap.createBitmap((int) Math.floor(src.getWidth()
				* mRatioX), (int) Math.floor(src.getHeight() * mRatioY),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(0);

		Rect rectSrc = new Rect(0, 0, src.getWidth(), src.getHeight());
		Rect rectDst = new Rect(0, 0, dst.getWidth(), dst.getHeight());

		canvas.drawBitmap(src, rectSrc, rectDst, null);

		return dst;
	}

	/**
	 * Performs the same stretch as scaleBitmap, but to an exact w by h, so the aspect ratio can
	 * change.
	 */
	static Bitmap scaleBitmap2(Bitmap src, int w, int h) {

		Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(0);

		Rect rectSrc = new Rect(0, 0, src.getWidth(), src.getHeight());
		Rect rectDst = new Rect(0, 0, dst.getWidth(), dst.getHeight());

		canvas.drawBitmap(src, rectSrc, rectDst, null);

		return dst;
	}

	/**
	 * Returns null when the asset can't be opened or decoded, because every exception is swallowed
	 * here. Callers get no other sign of failure.
	 */
	static Bitmap readBmpFile(Context context, String path) {

		Bitmap bmp = null;
		try {

			InputStream is = context.getAssets().open(path);

			bmp = BitmapFactory.decodeStream(is);

			is.close();

		} catch (Exception e) {
		}

		return bmp;
	}

	static String[] imgFiles = { "color_table.png" };

	/**
	 * Stores each bitmap twice, under its position as a string ("0") and under its name without
	 * .png ("color_table"), so mImgs holds two keys per file.
	 */
	static void loadImages(Context context) {
		for (int i = 0; i < imgFiles.length; i++) {
			Bitmap bmp = readBmpFile(context, imgFiles[i]);
			mImgs.put(i + "", bmp);
			mImgs.put(imgFiles[i].replace(".png", ""), bmp);
		}
	}

	/**
	 * A recycled bitmap has its pixels freed and can't be drawn again. clear then drops every key.
	 */
	static void releaseImgs() {
		for (int i = 0; i < mImgs.size(); i++) {
			((Bitmap) mImgs.get(i)).recycle();
		}

		mImgs.clear();
	}

	static void saveImageFile(Bitmap bmp, boolean facebook) {

		debug("saveImageFile");

		// Names the file by the current time down to the second: 14 digits plus .png. Two saves in
		// the same second share a name, and the later one overwrites the earlier.
		mFileName = (String) DateFormat.format("yyyyMMddkkmmss",
				System.currentTimeMillis()) + ".png";

		// Saving is skipped only when the storage state is exactly MEDIA_REMOVED.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) == false) {

			File file = new File(DataService.mPath);
			if (file.length() < 1) {

				file.mkdir();

			}

			// A new ARGB_8888 bitmap starts fully transparent. Copying only the pixels that are
			// not opaque black therefore turns the black background transparent in the PNG, while
			// drawn colours keep their values.
			Bitmap vBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas vBmpCanvas = new Canvas(vBmp);
			// Without anti-aliasing each point fills exactly its own pixel.
			Paint paint = new Paint(0);

			// 背景の黒以外の点だけを写す
			for (int i = 0; i < bmp.getWidth(); i++) {
				// Reads every pixel once; a 320x480 image means 153,600 getPixel calls.
				for (int j = 0; j < bmp.getHeight(); j++) {

					int color = bmp.getPixel(i, j);
					if (color != 0xff000000) {

						paint.setColor(color);
						vBmpCanvas.drawPoint(i, j, paint);

					}
				}
			}

			try {

				FileOutputStream fos = new FileOutputStream(
						DataService.mPath + "/" + mFileName);

				// PNG is lossless, so the quality value 100 is ignored for this format.
				vBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// When sharing, FacebookActivity opens and uploads the file just written, which it
			// finds through mPath and mFileName. Otherwise MainActivity's saving dialog is closed
			// here.
			if (facebook) {
				Intent i = new Intent();
				i.setClassName(MainActivity.activity,
						FacebookActivity.class.getName());
				MainActivity.activity.startActivity(i);
			} else {

				MainActivity.activity.mSavingDialg.dismiss();

			}

		} else {
			// With storage removed nothing is saved, and the saving dialog closes.
			MainActivity.activity.mSavingDialg.dismiss();
		}
		// Clears mPause on every path, whether or not the file was written.
		mPause = false;

	}

	// ================= Window サイズ ================
	static void setWinDimension(int w, int h) {
		mWinWidth = w;
		mWinHeight = h;
	}

	// ===================== 基準サイズ（320x480）から　各ppiに会わせて　ratio を設定する ==========
	static void getDimensionRatio() {
		// Scales against the 320x480 base: a 720x1280 window gives mRatioX 2.25 and mRatioY about
		// 2.67.
		mRatioX = mWinWidth / mStdWidth;
		mRatioY = mWinHeight / mStdHeight;
		// Squares mRatioX, halves it and truncates. For example, 2.25 gives 5.06 / 2 = 2.53,
		// stored as 2.0; a ratio of 1 or below gives 1.
		mRatio = mRatioX > 1.0f ? (int) (mRatioX * mRatioX / 2.0f) : 1.0f;

	}

	// ========= save -- load フール ==========
	static void saveFile(String filename, String data) {

		// Writes data to mPath/filename in the platform's default charset, replacing any existing
		// file. Failures are only printed.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) == false) {

			File file = new File(DataService.mPath);
			if (file.length() < 1) {

				file.mkdir();

			}

			try {

				FileOutputStream fos = new FileOutputStream(
						DataService.mPath
								+ "/"
								+ filename);

				fos.write(data.getBytes());

				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// ==========================
	static void readFile(String filename, String data) {

		// The contents go only to the debug log, in chunks of up to 1000 chars, and nothing
		// reaches the caller. A missing file just prints its exception.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) == false) {

			File file = new File(DataService.mPath);
			if (file.length() < 1) {

				file.mkdir();

			}

			try {

				FileInputStream fis = new FileInputStream(DataService.mPath
						+ "/" + filename);

				InputStreamReader inputStreamReader = new InputStreamReader(fis);

				char[] buf = new char[1000];
				int n;
				while ((n = inputStreamReader.read(buf)) != -1) {

					debug(new String(buf, 0, n));

				}
				inputStreamReader.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// =========== Data Load ============
	public static void loadData(Context context) {

		// Reads the string that saveData stores. An empty or missing value leaves the current
		// commands untouched.
		SharedPreferences data = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		if (data != null) {

			String s = data.getString("data", "");
			if (s.length() >= 1) {

				// split drops the trailing empty piece, so "FORWARD 70;RIGHT 90;" yields two
				// commands. These replace the program after cleanAll.
				String[] ss = s.split(";");
				CmdsUtil.cleanAll();

				for (int i = 0; i < ss.length; i++) {
					CmdsUtil.pushCmd(ss[i]);
				}
			}

		}

	}

	// ============ Data Save ===========
	public static void saveData(Context context) {

		// An empty program is not written, so the previously stored one stays.
		if (DataService.mRawCmds.size() < 1)
			return;

		SharedPreferences data = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();

		StringBuffer s = new StringBuffer();

		// Every command is followed by ';', the last included: ["FORWARD 70", "RIGHT 90"] becomes
		// "FORWARD 70;RIGHT 90;".
		for (int i = 0; i < DataService.mRawCmds.size(); i++) {

			s.append(DataService.mRawCmds.get(i));
			s.append(";");

		}

		editor.putString("data", s.toString());

		// commit writes synchronously and returns only after the preference file is stored.
		editor.commit();

	}

	/*******************
	 * Service Section *
	 *******************/

	@Override
	public IBinder onBind(Intent intent) {
		debug("onBind");
		return mBinder;
	}

	/**
	 * Lets a bound client in the same process get the running service instance.
	 */
	public class DataBinder extends Binder {

		DataService getService() {
			return DataService.this;
		}

	}

	private final IBinder mBinder = new DataBinder();
	static String mPackagePath;

	@Override
	public void onCreate() {
		super.onCreate();

		mPackagePath = "/data/data/" + getPackageName() + "/";

		debug("DataService onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {

		debug("Service onStart");

		// A restart after the process was ended brings no intent.
		String action = intent == null ? null : intent.getAction();
		debug("act=" + action);

		// A Handler created here uses the calling thread's looper, which is the main thread for
		// service callbacks, so CmdsUtil.runCmds runs there 500 ms later. This delayed run is
		// posted on every start, whatever the action.
		Handler handler = new Handler();
		handler.postDelayed(runCmds, 500);

		// ========== RunCmds ===========
		if ("net.privavel.runCmds".equals(action)) {

			// The runCmds action also starts RunCmdIntentService, besides the delayed run posted
			// above.
			Intent svc = new Intent(this, RunCmdIntentService.class);
			startService(svc);

		}

	}

	/* RunCmds */
	Runnable runCmds = new Runnable() {

		@Override
		public void run() {
			CmdsUtil.runCmds();
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		debug("DataService onDestroy");
	}

}

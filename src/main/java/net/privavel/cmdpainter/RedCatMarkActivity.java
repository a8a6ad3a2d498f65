/*
 * Shows a full-screen splash layout. While it is being created, it stores the screen size in
 * DataService, loads the shared images, and replaces the color table with a copy scaled to the
 * window size minus set offsets. After 1.5 s it opens MainActivity and closes itself.
 */
package net.privavel.cmdpainter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class RedCatMarkActivity extends Activity {
	/**
	 * Finishing after the start takes the splash off the back stack, so Back does not return to
	 * it.
	 */
	Runnable startActivity = new Runnable() { public void run() {
		Intent i = new Intent();
		i.setClassName(RedCatMarkActivity.this, MainActivity.class.getName());
		RedCatMarkActivity.this.startActivity(i);
		RedCatMarkActivity.this.finish();
	}};

	Handler mHandler = new Handler();

	void debug(String msg) { if (DataService.mIsDebug) Log.v(DataService.TAG, msg); }

	/**
	 * The title feature must be requested before content is set, which is why this runs before
	 * setContentView.
	 */
	void setFullWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        	                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        debug("RedCat onCreate");
		setFullWindow();
        getWinMetrics();
        setContentView(R.layout.mark);

        // The delay is 1500 ms and runs on the main thread's handler.
        mHandler.postDelayed(startActivity, 1500);
    }

    void getWinMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DataService.setWinDimension(dm.widthPixels, dm.heightPixels);
        DataService.getDimensionRatio();
        DataService.getButtonImages(getApplicationContext());
        DataService.loadImages(getApplicationContext());

		// The scaled bitmap overwrites the map entry, so every later lookup of "color_table" gets
		// the scaled copy. For example, a 480-pixel-wide window with a 40-pixel offset gives a
		// width of 440.
		Bitmap bmp = (Bitmap) DataService.mImgs.get("color_table");
		bmp = DataService.scaleBitmap2(bmp, DataService.mWinWidth - DataService.mColorTableWidthOffset ,
			                                DataService.mWinHeight- DataService.mColorTableHeightOffset);
		DataService.mImgs.put("color_table", bmp);

        debug("w = " + DataService.mWinWidth + " h = " + DataService.mWinHeight);
	}

	public void onResume() {
		super.onResume();

		debug("RedCat onResume");
	}

	public void onDestroy() {
		super.onDestroy();
		// A splash left or made anew before the delay ends opens nothing.
		mHandler.removeCallbacks(startActivity);
	}
}

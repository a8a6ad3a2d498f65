/*
 * Reacts to UI messages by changing shared static values in DataService or by starting or
 * finishing screens and services. After an angle or length change, while a button is held it
 * re-posts that button's message, so the change keeps repeating.
 */
package net.privavel.cmdpainter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class MainHandler extends Handler {

	public void handleMessage(Message msg) {
		switch(msg.what) {
		// Message 0 starts the repeat after 100 ms; later rounds use 50 ms.
		case 0:
			DataService.mHandler.removeMessages(DataService.mOnTouchButtonNum);
			DataService.mHandler.sendEmptyMessageDelayed(DataService.mOnTouchButtonNum, 100);
			return;
		// Wraps past zero to 359, so 3 minus 5 gives 359, not 358.
		case R.id.angleMinus:    DataService.mAngle  -= 5;
		                         if (DataService.mAngle < 0) DataService.mAngle = 359;
		                         break;
		case R.id.angleAdd:      DataService.mAngle  += 5;
		                         if (DataService.mAngle > 359) DataService.mAngle = 0;
		                         break;
		// Length never drops below 1 and has no upper limit.
		case R.id.lengthMinus:   DataService.mLength -= 5;
		                         if (DataService.mLength <1) DataService.mLength = 1;
		                         break;
		case R.id.lengthAdd:     DataService.mLength += 5;
		                         break;
		case DataService.RUN_CMDS:
			MainActivity.activity.startService(new Intent("net.privavel.runCmds"));
			break;
		case DataService.FINISH_FACEBOOK: FacebookActivity.activity.finish(); break;
		// Cases that return skip the repeat below.
		case DataService.SHOW_DRAW_BUTTON:
			DataService.mIsShowPen = true;
			MainActivity.activity.showLayerAdjusts(true);
			return;
		case DataService.HIDE_DRAW_BUTTON:
			DataService.mIsShowPen = false;
			MainActivity.activity.showLayerAdjusts(false);
			return;
		}

		if (DataService.mOnTouchButton) {
			DataService.mHandler.removeMessages(DataService.mOnTouchButtonNum);
			DataService.mHandler.sendEmptyMessageDelayed(DataService.mOnTouchButtonNum, 50);
		}
	}
}

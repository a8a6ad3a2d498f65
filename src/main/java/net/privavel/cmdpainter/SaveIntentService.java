/*
 * Saves the bitmap held by DataService.mMainAnim through DataService.saveImageFile on a worker
 * thread. A flag in the intent extras chooses the Facebook variant.
 */
package net.privavel.cmdpainter;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class SaveIntentService extends IntentService {

    public SaveIntentService() {
		super("SaveIntentService");
	}

    static void debug(String msg) { if (DataService.mIsDebug) Log.v(DataService.TAG, msg); }

	public SaveIntentService(String name) {
		super("SaveIntentService");
		debug("SaveIntentService");
	}

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onCreate(){
    	super.onCreate();
    	debug("SaveIntentService onCreate");
    }

    @Override protected void onHandleIntent(Intent intent) {
    	Bundle bundle = intent.getExtras();
    	boolean isFacebook = false;
    	if (bundle != null) {
    		String facebook = bundle.getString("facebook");
    		// Only the exact string "1" sets the flag. Missing extras, a missing key or any other
    		// value saves with false.
    		if (facebook != null && facebook.equals("1")) isFacebook = true;
    	}
    	DataService.saveImageFile(DataService.mMainAnim.saveBmp, isFacebook);
	}

    @Override public void onDestroy(){
    	super.onDestroy();
    	debug("SaveIntentService onDestroy");
    }
}

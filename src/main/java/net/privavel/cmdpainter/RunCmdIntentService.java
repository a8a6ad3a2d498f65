/*
 * Runs the command list through CmdsUtil.runCmds each time this service receives an intent.
 */
package net.privavel.cmdpainter;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class RunCmdIntentService extends IntentService {

    public RunCmdIntentService() {
		super("RunCmdIntentService");
	}

    static void debug(String msg) { if (DataService.mIsDebug) Log.v(DataService.TAG, msg); }

	public RunCmdIntentService(String name) {
		super("RunCmdIntentService");
		debug("RunCmdIntentService");
	}

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onCreate(){
    	super.onCreate();
    	debug("RunCmdIntentService onCreate");
    }

    @Override protected void onHandleIntent(Intent intent) {
    	// IntentService calls this on its own worker thread, one intent at a time, so the commands
    	// run off the main thread.
    	CmdsUtil.runCmds();
	}

    @Override public void onDestroy(){
    	super.onDestroy();
    	debug("RunCmdIntentService onDestroy");
    }
}

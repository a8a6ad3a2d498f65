/*
 * Shows a banner ad inside a given LinearLayout, driven by messages to a Handler bound to the
 * looper of the thread that creates the object. startADS queues a show request that fires after a
 * delay; the handler then builds the AdView once, adds it to the layout and loads a new ad. For
 * the small layout kind, each loaded ad schedules a hide request that fades the banner out.
 * cleanADS cancels pending show requests, destroys the AdView and drops the activity and layout
 * references.
 */
package net.privavel.cmdpainter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMob {

	private static final String TAG = "AdMob";
	private static final boolean DEBUG = BuildConfig.DEBUG;
	/**
	 * Milliseconds from startADS to the ad request; calling startADS again within that time
	 * restarts the wait.
	 */
	private static final int DELAY_SECOND = 3000;
	private static final int DELAY_TO_HIDE_SECOND = 5000;
	
	public static final int MSG_SHOW_ADS = 0;
	public static final int MSG_HIDE_ADS = 1;
	
	public static final int BIG_LAYOUT = 0;
	public static final int SMALL_LAYOUT = 1;
	
	private String mSeriarNum = "YTE1MjI1OTk2Yzg0M2Fl";
	private Activity mActivity;
	private LinearLayout mLayout;
	private AdView mAdView = null;
	private int mKind = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler mADSHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_ADS:
				if (mAdView == null) {
					//Set mADS AdView
					mAdView = new AdView(mActivity);				
					mAdView.setAdUnitId(decode(mSeriarNum));
					mAdView.setAdSize(AdSize.BANNER);		
					mLayout.addView(mAdView);
				}

				// A banner hidden by the last fade shows again for the new ad.
				mAdView.setVisibility(View.VISIBLE);
				mAdView.loadAd(new AdRequest.Builder().build());
				mAdView.setAdListener(mAdListener);	
				
				break;
			case MSG_HIDE_ADS:
				if (DEBUG) Log.v(TAG, "MyHandler : fadeoutAD");
				// mAdView is null if a hide request arrives after cleanADS, which fadeOutAnimation
				// checks before touching it.
				fadeOutAnimation(mAdView , 1000);
				break;
			}
		}
	};
	
	AdListener mAdListener = new AdListener(){

        @Override
        public void onAdLoaded() {
            if (DEBUG) Log.v(TAG, "AdListener : onAdLoaded");
            // Each successful load on the small layout re-arms the hide timer, so the banner gets
            // the full wait after every load.
            if (mKind == SMALL_LAYOUT)
            	fadeOutADS();
        }
        
        public void onAdFailedToLoad(int error) {                
            if (DEBUG) Log.v(TAG, "AdListener : onAdFailedToLoad, Error Code = " + error);
        }
        
        public void onAdOpened() {
            if (DEBUG) Log.v(TAG, "AdListener : onAdOpened");
        }

        public void onAdClosed() {
            if (DEBUG) Log.v(TAG, "AdListener onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            if (DEBUG) Log.v(TAG, "AdListener onAdLeftApplication");
        }    
    };
	

	public AdMob(Activity activity, LinearLayout layout, int kind) {
		mActivity = activity;
		mLayout = layout;
		mKind = kind;
	}
	
	private String decode(String strSrc) {
		return "YOUR_AD_UNIT_ID";
	}

	private void fadeOutAnimation(View view, long FadeDuration) {
		if (view != null) {
			// Fades to 10% opacity over the given milliseconds while visibility becomes INVISIBLE
			// at once, so after the fade the banner stays hidden until the next show request makes
			// it visible.
			AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.1f);
			fadeOutAnim.setDuration(FadeDuration);
			view.startAnimation(fadeOutAnim);
			view.setVisibility(View.INVISIBLE);
			
			fadeOutAnim.setAnimationListener(null);
		}
	}

	public void startADS() {
		mADSHandler.removeMessages(MSG_SHOW_ADS);
		mADSHandler.sendEmptyMessageDelayed(MSG_SHOW_ADS, DELAY_SECOND);
	}
		
	public void fadeOutADS() {
		mADSHandler.removeMessages(MSG_HIDE_ADS);
		mADSHandler.sendEmptyMessageDelayed(MSG_HIDE_ADS, DELAY_TO_HIDE_SECOND);
	}
	
	public void stopADS() {
		if (mADSHandler != null) {
			// Only pending show requests are cancelled; a queued hide still runs.
			mADSHandler.removeMessages(MSG_SHOW_ADS);
		}
	}
	
	public void cleanADS() {
		stopADS();
		
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		
		mActivity = null;
		mLayout = null;
	}
	
}

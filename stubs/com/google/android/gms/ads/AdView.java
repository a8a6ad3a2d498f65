/*
 * Stand-in for the ad service's banner view (not rebuilt): a plain banner-sized grey box. A load
 * is answered as loaded, posted to the main thread as the service does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize mAdSize = AdSize.BANNER;
	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xff9e9e9e);
	}

	/**
	 * Unlike the real AdView, the unit id is ignored and every load reports onAdLoaded, never a
	 * failure.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAdListener != null) mAdListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		mAdListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mAdSize.mWidth * density), (int) (mAdSize.mHeight * density));
	}
}

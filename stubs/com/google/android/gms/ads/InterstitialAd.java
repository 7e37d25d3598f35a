/* Stand-in for the Google Mobile Ads interstitial (ad service, not rebuilt here): shows nothing, logs what it is asked. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "AdMob";
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + mAdUnitId);
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	// the ad is closed at once
	public void show() {
		if (!mLoaded) {
			Log.i(TAG, "show " + mAdUnitId + ": nothing loaded");
			return;
		}
		Log.i(TAG, "show " + mAdUnitId + ": shown");
		mLoaded = false;
		if (mAdListener != null)
			mAdListener.onAdClosed();
	}
}

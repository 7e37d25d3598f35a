/* Stand-in for the StartApp SDK interstitial (ad service, not rebuilt here): shows nothing, logs what it is asked. */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	private static final String TAG = "StartApp";

	public enum AdMode {
		AUTOMATIC
	}

	private boolean mLoaded;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		loadAd(AdMode.AUTOMATIC);
	}

	public void loadAd(AdMode mode) {
		Log.i(TAG, "loadAd " + mode);
		mLoaded = true;
	}

	// true once per load
	public boolean showAd() {
		boolean shown = mLoaded;
		mLoaded = false;
		Log.i(TAG, "showAd: " + (shown ? "shown" : "nothing loaded"));
		return shown;
	}

	public void onResume() { Log.i(TAG, "onResume"); }
	public void onPause() { Log.i(TAG, "onPause"); }
}

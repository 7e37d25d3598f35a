/* Stand-in for the MobileCore SDK (ad service, not rebuilt here): shows nothing, logs what it is asked. */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class MobileCore {

	private static final String TAG = "MobileCore";

	public enum LOG_TYPE {
		DEBUG
	}

	public enum AD_UNITS {
		INTERSTITIAL
	}

	private static boolean sInterstitialReady;

	// loads an interstitial when asked for that unit
	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
		Log.i(TAG, "init " + devHash + " " + Arrays.toString(units));
		if (Arrays.asList(units).contains(AD_UNITS.INTERSTITIAL))
			sInterstitialReady = true;
	}

	public static boolean isInterstitialReady() {
		return sInterstitialReady;
	}

	// the ad closes at once
	public static void showInterstitial(Activity activity, Runnable onClosed) {
		Log.i(TAG, "showInterstitial: " + (sInterstitialReady ? "shown" : "nothing loaded"));
		sInterstitialReady = false;
	}
}

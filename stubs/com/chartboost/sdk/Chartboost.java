/* Stand-in for the Chartboost SDK (ad service, not rebuilt here): shows nothing, logs what it is asked. */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static ChartboostDelegate sDelegate;
	// locations holding a cached interstitial
	private static Set<String> sCached = new HashSet<String>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId " + appId);
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	public static boolean onBackPressed() {
		// Always false here; the real SDK returns true when the back press closed a shown ad.
		return false;
	}

	public static void cacheInterstitial(String location) {
		Log.i(TAG, "cacheInterstitial " + location);
		sCached.add(location);
	}

	/**
	 * This is true as soon as cacheInterstitial was called; the real SDK loads over the network
	 * and turns true only later.
	 */
	public static boolean hasInterstitial(String location) {
		return sCached.contains(location);
	}

	public static void showInterstitial(String location) {
		sCached.remove(location);
		Log.i(TAG, "showInterstitial " + location + ": shown");
	}

	public static void cacheMoreApps(String location) {
		Log.i(TAG, "cacheMoreApps " + location);
		failMoreApps(location);
	}

	public static void showMoreApps(String location) {
		Log.i(TAG, "showMoreApps " + location);
		failMoreApps(location);
	}

	// More Apps has nothing to show here
	private static void failMoreApps(String location) {
		if (sDelegate != null)
			sDelegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
	}
}

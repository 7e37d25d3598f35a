/* Stand-in for the AdColony SDK (rewarded video service, not rebuilt here): plays nothing, logs what it is asked. */
package com.adcolony.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class AdColony {

	static final String TAG = "AdColony";
	private static String sAppId;
	private static AdColonyRewardListener sRewardListener;

	public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
		Log.i(TAG, "configure " + appId + " " + Arrays.toString(zoneIds));
		sAppId = appId;
	}

	public static void setRewardListener(AdColonyRewardListener listener) {
		sRewardListener = listener;
	}

	static AdColonyRewardListener getRewardListener() {
		return sRewardListener;
	}

	// the request is filled at once
	public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
		Log.i(TAG, "requestInterstitial " + zoneId + " for app " + sAppId);
		listener.onRequestFilled(new AdColonyInterstitial(zoneId));
	}
}

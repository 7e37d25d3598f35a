/* Stand-in for the Appnext SDK bubble (ad service, not rebuilt here): shows nothing, logs what it is asked. */
package com.appnext.appnextsdk;

import android.content.Context;
import android.util.Log;

public class Appnext {

	private static final String TAG = "Appnext";
	private boolean mBubbleVisible;

	public Appnext(Context context) {
	}

	public void setAppID(String appId) {
		Log.i(TAG, "setAppID " + appId);
	}

	public void setNoAdsInterface(NoAdsInterface noAds) {
	}

	public void showBubble() {
		Log.i(TAG, "showBubble");
		mBubbleVisible = true;
	}

	public boolean isBubbleVisible() {
		return mBubbleVisible;
	}

	public void hideBubble() {
		Log.i(TAG, "hideBubble");
		mBubbleVisible = false;
	}
}

/* Stand-in for an AdColony SDK video ad (rewarded video service, not rebuilt here): plays nothing, reports a completed view. */
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {

	private final String mZoneId;

	AdColonyInterstitial(String zoneId) {
		mZoneId = zoneId;
	}

	// a completed view goes to the reward listener set on AdColony
	public void show() {
		Log.i(AdColony.TAG, "show " + mZoneId + ": completed view");
		AdColonyRewardListener listener = AdColony.getRewardListener();
		if (listener != null)
			listener.onReward(new AdColonyReward(true));
	}
}

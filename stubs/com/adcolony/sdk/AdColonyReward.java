/* Stand-in for the AdColony SDK reward (rewarded video service, not rebuilt here). */
package com.adcolony.sdk;

public class AdColonyReward {

	private final boolean mSuccess;

	AdColonyReward(boolean success) {
		mSuccess = success;
	}

	public boolean success() {
		return mSuccess;
	}
}

/* Stand-in for the AdColony SDK request callback (rewarded video service, not rebuilt here). */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
	public abstract void onRequestFilled(AdColonyInterstitial ad);
}

/* Stand-in for the Chartboost SDK delegate (ad service, not rebuilt here): callbacks the app may override. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public class ChartboostDelegate {

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDisplayMoreApps(String location) {
	}

	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
	}
}

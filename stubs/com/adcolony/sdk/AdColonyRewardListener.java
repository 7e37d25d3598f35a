/* Stand-in for the AdColony SDK reward callback (rewarded video service, not rebuilt here). */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
	void onReward(AdColonyReward reward);
}

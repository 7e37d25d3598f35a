/* Stand-in for the Appnext SDK no-ads callback (ad service, not rebuilt here). */
package com.appnext.appnextsdk;

public interface NoAdsInterface {
	void noAds();
}

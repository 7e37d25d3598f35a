/* Stand-in for the Vungle SDK ad events (rewarded video service, not rebuilt here). */
package com.vungle.publisher;

public interface VungleAdEventListener {
	void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
	void onAdStart(String placementReferenceId);
	void onUnableToPlayAd(String placementReferenceId, String reason);
	void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
}

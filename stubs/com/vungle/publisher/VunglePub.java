/* Stand-in for the Vungle SDK (rewarded video service, not rebuilt here): plays nothing, logs what it is asked. */
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

	private static final String TAG = "Vungle";
	private static final VunglePub sInstance = new VunglePub();

	private final List<String> mPlacements = new ArrayList<String>();
	private final List<VungleAdEventListener> mListeners = new ArrayList<VungleAdEventListener>();
	private final AdConfig mGlobalAdConfig = new AdConfig();

	public static VunglePub getInstance() {
		return sInstance;
	}

	public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
		Log.i(TAG, "init " + appId + " " + Arrays.toString(placementIds));
		mPlacements.clear();
		mPlacements.addAll(Arrays.asList(placementIds));
		if (listener != null)
			listener.onSuccess();
	}

	public AdConfig getGlobalAdConfig() {
		return mGlobalAdConfig;
	}

	// a placement given to init stays playable: the next ad is cached by itself
	public boolean isAdPlayable(String placementId) {
		return mPlacements.contains(placementId);
	}

	public void playAd(String placementId, AdConfig config) {
		// a copy, so a listener may change the list
		List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>(mListeners);
		if (isAdPlayable(placementId)) {
			Log.i(TAG, "playAd " + placementId + ": completed view");
			for (VungleAdEventListener l : listeners) {
				l.onAdStart(placementId);
				l.onAdEnd(placementId, true, false);
			}
		}
		else {
			Log.i(TAG, "playAd " + placementId + ": not playable");
			for (VungleAdEventListener l : listeners)
				l.onUnableToPlayAd(placementId, "placement not initialised");
		}
	}

	public void addEventListeners(VungleAdEventListener... listeners) {
		mListeners.addAll(Arrays.asList(listeners));
	}

	public void clearEventListeners() {
		mListeners.clear();
	}

	public void onResume() { Log.i(TAG, "onResume"); }
	public void onPause() { Log.i(TAG, "onPause"); }
}

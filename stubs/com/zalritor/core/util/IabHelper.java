/* Stand-in for the Google Play billing helper (store billing, not rebuilt here): setup and queries succeed with
 * nothing owned and no prices, answered later on the main thread as the store's are; every purchase answers
 * unpaid. Test code may subclass it to report a paid purchase. */
package com.zalritor.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {

	private static final String TAG = "IabHelper";
	// the store's "billing unavailable" response
	private static final int BILLING_UNAVAILABLE = 3;

	private boolean mDebugLog;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static class IabAsyncInProgressException extends Exception {
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(true, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
			QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		logDebug("queryInventoryAsync " + itemSkus);
		// Returns an empty inventory whatever SKUs are asked for.
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		logDebug("launchPurchaseFlow " + sku + " request " + requestCode);
		// Answers at once with billing unavailable and a null purchase; the real helper opens the
		// store's purchase screen and reports back through handleActivityResult.
		listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable here: purchase not made"), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		logDebug("consumeAsync " + purchase.getSku());
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("handleActivityResult " + requestCode + " " + resultCode);
		// Always false here; the real helper returns true for the request code of its own purchase
		// flow.
		return false;
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}

package com.zalritor.zoom1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalritor.core.util.IabBroadcastReceiver;
import com.zalritor.core.util.IabHelper;
import com.zalritor.core.util.IabResult;
import com.zalritor.core.util.Inventory;
import com.zalritor.core.util.Purchase;
import com.zalritor.core.util.SkuDetails;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseHelper implements IabBroadcastReceiver.IabBroadcastListener {

	private static final String EURO = "\u20ac";

	// Debug tag, for logging

	static final String TAG = "PurchaseHelper";

	// The helper object
	IabHelper mHelper;

	// Provides purchase notification while this app is running
	IabBroadcastReceiver mBroadcastReceiver;

	private Context context;

	EventBus eventBus;

	private HashMap<String, ShoppingBundle> iapHints;
	private HashMap<String, String> iapDefaultPrices;
	private HashMap<String, String> iapRealPrices;
	private HashMap<String, Double> iapRealPriceValues;

	private List<ShoppingBundle> shoppingOptions;

	private boolean shouldRestorePurchases = false;
	private List SKUs;
    private Inventory mInventory;

    public List getSKUs() {
        return SKUs;
    }

    public String SKUForZoomItem(int itemNumber) {
        return (String) SKUs.get(itemNumber + 5);
    }

    public String SKUForRevealItem(int itemNumber) {
        return (String) SKUs.get(itemNumber);
    }

	public ShoppingBundle typeForSKU(String SKU) {
		return iapHints.get(SKU);
	}

	public String defaultPriceForSKU(String SKU) {
		return iapDefaultPrices.get(SKU);
	}

	public String realPriceForSKU(String SKU) {
		if (iapRealPrices == null)
			return null;
		return iapRealPrices.get(SKU);
	}

	public Double realPriceValueForSKU(String SKU) {
		if (iapRealPriceValues == null)
			return null;
		return iapRealPriceValues.get(SKU);
	}

	public PurchaseHelper(Context c) {

		context = c;
		eventBus = AppController.getInstance().eventBus();
		SKUs = new ArrayList();
		SKUs.add("hints_reveal_6");
		SKUs.add("hints_reveal_18");
		SKUs.add("hints_reveal_40");
		SKUs.add("hints_reveal_100");
		SKUs.add("hints_reveal_300");
		SKUs.add("hints_zoom_4");
		SKUs.add("hints_zoom_12");
		SKUs.add("hints_zoom_30");
		SKUs.add("hints_zoom_80");
		SKUs.add("hints_zoom_200");

		// Dictionary that associates SKUs with Hint information:
		// revealsCount, zoomsCount and price
		iapHints = new HashMap<String, ShoppingBundle>();
		iapDefaultPrices = new HashMap<String, String>();

		iapHints.put("hints_reveal_6", ShoppingBundle.ITEM1);
		iapHints.put("hints_reveal_18", ShoppingBundle.ITEM2);
		iapHints.put("hints_reveal_40", ShoppingBundle.ITEM3);
		iapHints.put("hints_reveal_100", ShoppingBundle.ITEM4);
		iapHints.put("hints_reveal_300", ShoppingBundle.ITEM5);
		iapHints.put("hints_zoom_4", ShoppingBundle.ITEM6);
		iapHints.put("hints_zoom_12", ShoppingBundle.ITEM7);
		iapHints.put("hints_zoom_30", ShoppingBundle.ITEM8);
		iapHints.put("hints_zoom_80", ShoppingBundle.ITEM9);
		iapHints.put("hints_zoom_200", ShoppingBundle.ITEM10);

		// Make the default price dictionary readily available in case there are
		// problems with the In App Purchase API
		// and we cannot get the actual prices (e.g. if user not signed in
		// Google Play)
		iapDefaultPrices.put("hints_reveal_6", ShoppingBundle.ITEM1.getPrice());
		iapDefaultPrices.put("hints_reveal_18",
				ShoppingBundle.ITEM2.getPrice());
		iapDefaultPrices.put("hints_reveal_40",
				ShoppingBundle.ITEM3.getPrice());
		iapDefaultPrices.put("hints_reveal_100",
				ShoppingBundle.ITEM4.getPrice());
		iapDefaultPrices.put("hints_reveal_300",
				ShoppingBundle.ITEM5.getPrice());
		iapDefaultPrices.put("hints_zoom_4", ShoppingBundle.ITEM6.getPrice());
		iapDefaultPrices.put("hints_zoom_12", ShoppingBundle.ITEM7.getPrice());
		iapDefaultPrices.put("hints_zoom_30", ShoppingBundle.ITEM8.getPrice());
		iapDefaultPrices.put("hints_zoom_80", ShoppingBundle.ITEM9.getPrice());
		iapDefaultPrices
				.put("hints_zoom_200", ShoppingBundle.ITEM10.getPrice());
		/*
		 * base64EncodedPublicKey is the app-specific public key from the
		 * Google Play developer console, used to verify purchase signatures.
		 */
		initIabHelper(c);

		shouldRestorePurchases = true;
	}

	private void initIabHelper(final Context c) {

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to verify
		// signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(c, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Dynamically register for broadcast messages about updated
				// purchases. The receiver is registered after IabHelper is
				// set up, but before the first inventory query.
				mBroadcastReceiver = new IabBroadcastReceiver(PurchaseHelper.this);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				c.registerReceiver(mBroadcastReceiver, broadcastFilter);

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(true, SKUs, null,
							mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG,
							"Error querying inventory. Another async operation in progress.");
				}
			}
		});
	}

	// Listener that's called when we finish querying the items and subscription
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// collect the store prices for every known SKU
			iapRealPrices = new HashMap<String, String>();
			iapRealPriceValues = new HashMap<String, Double>();
			for (Object sku : SKUs) {
				SkuDetails details = inventory.getSkuDetails((String) sku);
				if (details != null) {
					iapRealPrices.put((String) sku, details.getPrice());
					iapRealPriceValues.put((String) sku,
							details.getPriceAmountMicros() / 1000000.0d);
				}
			}

            mInventory =inventory;
			// NOTIFY the app that prices have been updated (useful if the
			// shopping screen is active)
			eventBus.post(new PricesUpdatedEvent());
			
			if (shouldRestorePurchases) {
				restorePurchasesNow();
			}
			
		}
	};

	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has
		// changed
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG,
					"Error querying inventory. Another async operation in progress.");
		}
	}

	// Starts the purchase flow for the given SKU
	public void buyStuff(String strSKU, int nRequestCode, Activity parentActivity) {
		buyProduct(parentActivity, strSKU, nRequestCode);
	}

	private void buyProduct(Activity activity, final String productId,
			int requestCode) {

		setWaitScreen(true);

		// an empty developer payload is sent with the purchase
		String payload = "";
		Log.d(TAG, "Launching purchase flow for gas.");
		try {

			mHelper.launchPurchaseFlow(activity, productId, requestCode,
					mPurchaseFinishedListener, payload);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG,
					"Error launching purchase flow. Another async operation in progress.");
			setWaitScreen(false);
		}
	}

	private void setWaitScreen(boolean b) {
		if (!b) {
			eventBus.post(new PurchaseFinishedEvent());
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.e(TAG, "Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			String sku = purchase.getSku();
			if (ifIsValidSKU(sku)) {
				{
					consume(sku, true);

					setWaitScreen(false);
					// consume the purchase right away so it can be bought again
					try {
						mHelper.consumeAsync(purchase,
								mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						Log.e(TAG,
								"Error consuming gas. Another async operation in progress.");

					}

				}
			}

		}
	};

	/** Verifies the developer payload of a purchase; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {

		p.getDeveloperPayload();

		return true;
	}

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

		}
	};

	private void consume(String sku, boolean displayMessage) {
		ShoppingBundle pi = typeForSKU(sku);
		if (displayMessage) {
			eventBus.postSticky(new ShoppingSuccessEvent(pi));
		}

	}

	private boolean ifIsValidSKU(String sku) {
		for (Object sku_tmp : SKUs) {
			if (sku_tmp.equals(sku)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Grabs the result of a call and allows the billing helper to
	 * handle the purchase
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return false;
		} else {
			return true;
		}

	}

	private void resetPurchases(Inventory inventory) {
		for (Object sku : SKUs) {
			Purchase purchase = inventory.getPurchase((String) sku);
			consumeExistingItem(purchase);
		}

	}

	private void consumeExistingItem(Purchase purchase) {

		if (purchase != null && verifyDeveloperPayload(purchase)) {

			try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				/* ignored */
			}
		}

	}

	private void restoreExistingItem(Purchase purchase) {

		if (purchase != null && verifyDeveloperPayload(purchase)) {
			String sku = purchase.getSku();
			consume(sku, false);

			// finally consume the item to allow further purchases
			try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG,
						"Error consuming gas. Another async operation in progress.");
			}
		}

	}

	public List<ShoppingBundle> getShoppingOptions() {
		if (shoppingOptions == null) {
			shoppingOptions = new ArrayList(Arrays.asList(ShoppingBundle.ITEM1,
					ShoppingBundle.ITEM2, ShoppingBundle.ITEM3,
					ShoppingBundle.ITEM4, ShoppingBundle.ITEM5));
		}
		return shoppingOptions;
	}

	private boolean hasRealPrices() {
		if (realPriceForSKU("hints_reveal_6") == null) {
			return false;
		}
		return true;
	}

	public void restorePurchases() {
        if (mInventory != null) {
            restorePurchasesNow();
        } else {
            try {
                shouldRestorePurchases = true;
                mHelper.queryInventoryAsync(true, SKUs,null, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error querying inventory. Another async operation in progress.");

            }
        }
	}
	
	private void restorePurchasesNow() {
        if (mInventory != null) {
            Inventory inventory = mInventory;
            for (Object sku : SKUs) {
                Purchase purchase = inventory.getPurchase((String) sku);
                restoreExistingItem(purchase);
            }
        } else {
            throw new RuntimeException("Inventory not ready yet");
        }
	}
}

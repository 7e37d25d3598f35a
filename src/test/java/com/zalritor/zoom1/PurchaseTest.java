/*
 * Robolectric tests of buying hints and of sharing a screenshot from GameActivity. Purchases go
 * either through the IabHelper base, which answers every purchase unpaid, or through PaidHelper,
 * which is put into purchaseHelper().mHelper and answers paid at once. Prices are read back as the
 * amount texts of the five rows in each buy dialog. The share tests register a byte stream on the
 * shadow content resolver, so the image the app writes can be decoded and measured.
 */
package com.zalritor.zoom1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.core.util.IabHelper;
import com.zalritor.core.util.IabResult;
import com.zalritor.core.util.Inventory;
import com.zalritor.core.util.Purchase;
import com.zalritor.core.util.SkuDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends AppTestCase {
	/**
	 * The amounts the dialogs show when the store gives no prices, in row order and joined by
	 * single spaces, as prices() builds them.
	 */
	private static final String DEFAULTS = "2.99€ 7.49€ 14.99€ 29.99€ 59.99€";

	@Test
	public void buyWithBillingStandInGrantsNothing() {
		GameActivity g = openGame(0, 0).get();
		Finished finished = new Finished();
		// Registered before the click, so the finished event of the unpaid purchase is counted.
		AppController.getInstance().eventBus().register(finished);
		assertEquals(DEFAULTS, prices(g.mBuyRevealDialog));
		assertEquals(DEFAULTS, prices(g.mBuyZoomDialog));
		// Takes the reveals down to the 0 asserted at the end, since the unpaid purchase adds
		// nothing.
		g.mGameManager.substractReveals(4);
		g.mButReveal.performClick();
		buyButton(g.mBuyRevealDialog, 0).performClick();
		assertFalse(g.mBuyRevealDialog.isShowing());
		// Written by IabHelper.logDebug, which logs only while debug logging is on; row 0 of the
		// reveal dialog launches hints_reveal_6 with request code 101.
		assertTrue(ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.equals("launchPurchaseFlow hints_reveal_6 request 101")));
		assertEquals(1, finished.count);
		assertEquals(0, g.mGameManager.getAvailableReveals());
		assertTrue(AppController.getInstance().adManager().shouldDisplayAdsGlobal());
	}

	@Test
	public void paidPurchaseCreditsBundleAndDisablesAds() {
		GameActivity g = openGame(0, 0).get();
		PaidHelper paid = new PaidHelper();
		// Swapped in after the game opened; its purchase answer comes back inside the click, so
		// the checks below see the result at once.
		AppController.getInstance().purchaseHelper().mHelper = paid;
		g.mGameManager.substractZooms(4);
		g.mButZoom.performClick();
		// Row 1 is hints_zoom_12, as the consumed list shows.
		buyButton(g.mBuyZoomDialog, 1).performClick();
		assertEquals(12, g.mGameManager.getAvailableZooms());
		assertEquals("12", g.mButZoom.getText().toString());
		assertFalse(AppController.getInstance().adManager().shouldDisplayAdsGlobal());
		assertEquals("You received 12 hints!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The paid purchase is handed to consumeAsync exactly once.
		assertEquals("[hints_zoom_12]", paid.consumed.toString());
		assertNull(AppController.getInstance().eventBus().getStickyEvent(ShoppingSuccessEvent.class));
	}

	@Test
	public void storePricesRefitTheDialogsAndOwnedPurchasesAreRestoredAfterTheFirstInventory() {
		PaidHelper paid = new PaidHelper();
		// Prices each SKU as "$" plus its digits, so hints_zoom_30 shows $30, and reports only
		// hints_zoom_30 as owned.
		paid.inventory = new Inventory() {
			@Override
			public SkuDetails getSkuDetails(String sku) {
				return new SkuDetails("$" + sku.replaceAll("\\D", ""), 1000000);
			}

			@Override
			public Purchase getPurchase(String sku) {
				return sku.equals("hints_zoom_30") ? new Purchase(sku, "") : null;
			}
		};
		// in place before the stand-in's posted setup answer asks for the first inventory
		AppController.getInstance().purchaseHelper().mHelper = paid;
		GameActivity g = openGame(0, 0).get();
		// Each row's text is "$" plus the digits of its SKU; for example, hints_reveal_6 gives $6.
		assertEquals("$6 $18 $40 $100 $300", prices(g.mBuyRevealDialog));
		assertEquals("$4 $12 $30 $80 $200", prices(g.mBuyZoomDialog));
		// The owned purchase was consumed while the first inventory was handled, before any
		// purchase was made.
		assertEquals("[hints_zoom_30]", paid.consumed.toString());
	}

	@Test
	public void shareSavesTheRenderedViewAndOffersAChooser() {
		GameActivity g = openGame(0, 0).get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ByteArrayOutputStream saved = savedImage(g);
		g.mButFacebook.performClick();
		Intent chooser = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// This is the URI that savedImage registered, so the image written for the share landed in
		// that stream.
		assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		assertEquals(g.mButImg1.getHeight(), image.getWidth()); // the zoomed view, not zoomed twice
		assertEquals(image.getWidth(), image.getHeight());
	}

	@Test
	public void shareAsksForStoragePermissionAndResumesOnceGranted() {
		GameActivity g = openGame(0, 0).get();
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
		ByteArrayOutputStream saved = savedImage(g);
		g.mButFacebook.performClick();
		assertEquals(perms[0], shadowOf(g).getLastRequestedPermission().requestedPermissions[0]);
		// Before the answer the share has not run: whatever was started next is not the chooser.
		assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(g).getNextStartedActivity().getAction());
		int code = shadowOf(g).getLastRequestedPermission().requestCode;
		// A denial leaves the share undone: nothing is started and no bytes are written.
		g.onRequestPermissionsResult(code, perms, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(g).getNextStartedActivity());
		assertEquals(0, saved.size());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		g.onRequestPermissionsResult(code, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(g).getNextStartedActivity().getAction());
		assertTrue(saved.size() > 0);
	}

	private static ByteArrayOutputStream savedImage(Activity a) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The shadow resolver hands out this stream when the app opens an output stream for that
		// URI, so the image stays in memory.
		shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), out);
		return out;
	}

	private static android.view.View buyButton(Dialog buy, int i) {
		// Finds row i's buttonHelper inside layoutBuyButtons; a missing row makes getChildAt
		// return null, and this throws.
		return ((LinearLayout) buy.findViewById(R.id.layoutBuyButtons)).getChildAt(i).findViewById(R.id.buttonHelper);
	}

	private static String prices(Dialog buy) {
		LinearLayout l = (LinearLayout) buy.findViewById(R.id.layoutBuyButtons);
		StringBuilder s = new StringBuilder();
		// Reads exactly five rows; trim() then drops the leading space of the first.
		for (int i = 0; i < 5; i++)
			s.append(' ').append(((TextView) l.getChildAt(i).findViewById(R.id.textAmount)).getText());
		return s.toString().trim();
	}

	public static class Finished {
		int count;

		public void onEvent(PurchaseFinishedEvent e) {
			count++;
		}
	}

	/** A store that answers paid, reports the given inventory and records what is consumed. */
	static class PaidHelper extends IabHelper {
		final List<String> consumed = new ArrayList<>();
		Inventory inventory = new Inventory();

		PaidHelper() {
			super(RuntimeEnvironment.getApplication(), "");
		}

		@Override
		public void launchPurchaseFlow(Activity a, String sku, int code, OnIabPurchaseFinishedListener l, String payload) {
			// Answers inside the call with response 0, which IabResult counts as success, and with
			// a purchase carrying the payload.
			l.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku, payload));
		}

		@Override
		public void queryInventoryAsync(boolean details, List<String> skus, List<String> subs, QueryInventoryFinishedListener l) {
			// Ignores the SKUs asked for and answers at once with the inventory field.
			l.onQueryInventoryFinished(new IabResult(0, "ok"), inventory);
		}

		@Override
		public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {
			// Records the SKU only and never calls the listener, so no consume-finished callback
			// reaches the app.
			consumed.add(p.getSku());
		}
	}
}

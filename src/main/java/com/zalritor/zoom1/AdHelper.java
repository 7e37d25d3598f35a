/*
 * Shows interstitials from two ad networks and immediately requests the next one. It also runs the
 * cross-promotion flow: displayCrossAd asks how many hints a visit is worth and builds a
 * confirmation dialog whose text comes from getCrossMessage. On confirmation it records the visit,
 * grants the hints through giveReward and opens the link through downloadCrossAp. The hint count
 * is read once, before the dialog, so the number shown and the reward granted are the same value.
 */
package com.zalritor.zoom1;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.CrossReward;

public class AdHelper {

	public static void displayAdMobInterstitial(InterstitialAd interstitialAdMob) {
		interstitialAdMob.show();
		// A new ad is requested right after show so the next call has an impression queued,
		// because a shown interstitial is not shown again.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdMob.loadAd(adRequest);
	}

	public static void displayInAppInterstitial(StartAppAd startAppAd) {
		startAppAd.showAd();
		// StartApp is reloaded in automatic mode right after showing, for the same reason as the
		// AdMob reload.
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
	}
	
	public static void displayCrossAd(final String crossURL, final Context context) {
		final AdManager adManager = AppController.getInstance().adManager();
		final CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
		// Held in a final local so that both the message and the OK handler use this one count.
		final int rewardHints = adManager.getCrossRewardTotalHints(crossAdManager);
		String msg = getCrossMessage(rewardHints, context);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(context.getString(R.string.app_name));
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton(R.string.ok , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				final CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
				// Visit and reward are recorded before the link opens, so they stand even when no
				// app can handle the URL.
				crossAdManager.markAsVisited(crossURL);
				if (rewardHints > 0) {
					// Marked only when hints were offered; a zero count still records the visit.
					crossAdManager.markAsRewarded();
				}
				giveReward(rewardHints);
				downloadCrossAp(crossURL, context);
			}
		});
		alertBuilder.setNegativeButton(R.string.cancel , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog: nothing is marked visited and no reward is given,
				// so the same offer can appear again.
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}

	public static void downloadCrossAp(String crossURL, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(crossURL));
		// ActivityNotFoundException is swallowed, so a URL with no handling app does nothing at
		// all.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// do nothing
		}
	}

	public static void giveReward(int rewardHints) {
		if (rewardHints > 0) {
			// The count is converted into separate reveal and zoom amounts, and both are added to
			// the shared game manager.
			CrossReward reward = AdManager.getCrossReward(rewardHints);
			AppController.getInstance().getGameManager().addReveals(reward.getRevealHints());
			AppController.getInstance().getGameManager().addZooms(reward.getZoomHints());
		}
	}

	public static String getCrossMessage(int rewardHints, Context context) {
		String msg = context.getString(R.string.latest_word_game);
		if (rewardHints > 0) {
			// Example: 3 gives the latest_word_game text, then " (+3 ", the plural hints text and
			// ")"; 1 uses the singular text; 0 or less leaves the base text unchanged.
			int hintRes = rewardHints > 1 ? R.string.hints : R.string.hint;
			msg += " (+" + Integer.toString(rewardHints) + " " + context.getString(hintRes) + ")";
		}
		return msg;
	}

}

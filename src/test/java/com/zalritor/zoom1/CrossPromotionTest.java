/*
 * Tests the cross-promotion dialog and the buttons shown after a solved level: granting hints,
 * opening the promoted app's store page, moving on to the next cross URL, the daily reward limit,
 * rating, and More Apps. Started activities are read from the screen's shadow, and hint totals
 * come from AppTestCase.hints(), which adds reveals and zooms together. Taps run posted work with
 * idleFor(0) before any check.
 */
package com.zalritor.zoom1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdManager;
import com.zalritor.zoom1.ui.ButtonYellowBuy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class CrossPromotionTest extends AppTestCase {
	/**
	 * URL2 is the cross URL in effect at the start of a test; URL3 is the URL expected after a
	 * cross ad is accepted.
	 */
	private static final String URL2 = "market://details?id=com.zalritor.zoom2";
	private static final String URL3 = "market://details?id=com.zalritor.zoom3";

	private static void tap(ButtonYellowBuy button) {
		button.findViewById(R.id.buttonHelpBuyCoins).performClick();
		idleFor(0);
	}

	/** The action and data of the next activity the screen started. */
	private static String opened(Activity screen) {
		// Robolectric removes the entry it returns, so null means nothing else was started.
		Intent i = shadowOf(screen).getNextStartedActivity();
		return i == null ? null : i.getAction() + " " + i.getDataString();
	}

	private static String crossText(Activity screen) {
		return screen.getString(R.string.latest_word_game);
	}

	@Test
	public void crossAdGrantsHintsMarksAndOpens() {
		CrossAdManager cross = AppController.getInstance().crossAdManager();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int before = hints();
		AdHelper.displayCrossAd(URL2, main);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// While today's rewards are under the limit, the message carries a " (+2 hints)" suffix.
		assertEquals(crossText(main) + " (+2 hints)", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(before + 2, hints());
		// Accepting grants 2 hints, advances the cross URL, counts one reward for today, and opens
		// the store page.
		assertEquals(URL3, cross.getCrossURL());
		assertEquals(1, cross.getGivenRewardsForToday());
		assertEquals(Intent.ACTION_VIEW + " " + URL2, opened(main));
	}

	@Test
	public void crossAd_cancelLimitAndNewDay() {
		AppController app = AppController.getInstance();
		CrossAdManager cross = app.crossAdManager();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int before = hints();
		AdHelper.displayCrossAd(URL2, main);
		// Declining grants nothing, keeps the same URL, and opens nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertEquals(before, hints());
		assertEquals(URL2, cross.getCrossURL());
		assertNull(opened(main));
		// offered while today's rewards are under the limit of 3
		cross.markAsRewarded();
		cross.markAsRewarded();
		// After two rewards today, an accepted cross ad is still worth 2 hints.
		assertEquals(2, app.adManager().getCrossRewardTotalHints(cross));
		cross.markAsRewarded();
		// The third reward reaches the limit of 3, so the dialog drops the suffix and accepting it
		// grants no hints; the count stays at 3 and the URL still advances.
		AdHelper.displayCrossAd(URL2, main);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(crossText(main), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(before, hints());
		assertEquals(3, cross.getGivenRewardsForToday());
		assertEquals(URL3, cross.getCrossURL());
		// the count is kept with its date
		app.getSharedPreferences("CrossPrefs", 0).edit().putString("RewardDate", "20000101").commit();
		assertEquals(0, cross.getGivenRewardsForToday());
	}

	@Test
	public void nextLevelBackToMenuHiddenAtEnd() {
		GameActivity game = openGame(0, 0).get();
		solve(game);
		assertEquals(game.getString(R.string.next_level), game.mButNextLevel.getText());
		// Next level loads level 2 in the same activity and closes the congrats dialog, without
		// finishing the screen.
		tap(game.mButNextLevel);
		assertFalse(game.mCongratsDialog.isShowing());
		assertEquals(2, game.mGameData.getLevelNumber());
		assertFalse(game.isFinishing());
		// After pack 0's level index 29, the same button is expected to read back-to-menu and to
		// finish the screen.
		game = openGame(0, 29).get();
		solve(game);
		assertEquals(game.getString(R.string.back_to_menu), game.mButNextLevel.getText());
		tap(game.mButNextLevel);
		assertTrue(game.isFinishing());
		game = openGame(1, 9).get();
		solve(game);
		// At pack 1, level index 9, the button is expected to be hidden.
		assertEquals(View.GONE, game.mButNextLevel.getVisibility());
	}

	@Test
	public void crossButtonOnPackEndGrantsAndOpens() {
		CrossAdManager cross = AppController.getInstance().crossAdManager();
		GameActivity game = openGame(0, 29).get();
		solve(game);
		// At the end of a pack, the rate button offers the cross ad instead, with the hint suffix.
		assertEquals(crossText(game) + " (+2 hints)", game.mButRateApp.getText());
		int before = hints();
		tap(game.mButRateApp);
		assertEquals(before + 2, hints());
		assertEquals(Intent.ACTION_VIEW + " " + URL2, opened(game));
		assertEquals(URL3, cross.getCrossURL());
		assertEquals(1, cross.getGivenRewardsForToday());
		assertTrue(game.isFinishing());
	}

	@Test
	public void rateThenOtherApps() {
		AppController app = AppController.getInstance();
		GameActivity game = openGame(0, 0).get();
		// Four calls advance the rating counter, so the next solved level offers rating.
		for (int i = 0; i < 4; i++)
			app.shouldDisplayRating();
		solve(game);
		assertEquals(game.getString(R.string.rate_this_app), game.mButRateApp.getText());
		tap(game.mButRateApp);
		// Rating stores userRatedApp, moves on to level 2, and opens this app's own store page.
		assertTrue(app.getSharedPreferences("GlobalPrefs", 0).getBoolean("userRatedApp", false));
		assertEquals(2, game.mGameData.getLevelNumber());
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.zalritor.zoom1", opened(game));
		AdManager ads = app.adManager();
		// Three completed games without an ad leave shouldDisplayAdOnGame false at this point.
		for (int i = 0; i < 3; i++)
			ads.addNoAdCompletedGame();
		assertFalse(ads.shouldDisplayAdOnGame());
		// rated: the fifth level from here offers other apps
		for (int i = 0; i < 4; i++)
			app.shouldDisplayRating();
		// Clears the log so that only the More Apps request made by this tap can match.
		ShadowLog.clear();
		solve(game);
		assertEquals(game.getString(R.string.other_apps), game.mButRateApp.getText());
		tap(game.mButRateApp);
		assertEquals(3, game.mGameData.getLevelNumber());
		assertTrue(ShadowLog.getLogsForTag("Chartboost").stream().anyMatch(l -> l.msg.equals("showMoreApps Default")));
	}
}

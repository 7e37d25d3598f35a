/*
 * Robolectric tests of the ad flow: which ad source shows on each screen resume and after solved
 * levels, what shows when a source has nothing, and how ad and cross-promotion settings are
 * fetched, saved and read back. A display is detected from log lines and from the latest alert
 * dialog. served() reads both and then clears them, so each check sees only what happened since
 * the previous one. Settings are built as JSON, a base with overrides, and are either set on the
 * shared AdManager or persisted and read back by a new AdManager. Each test starts after
 * AppTestCase has waited for the served settings to be applied.
 */
package com.zalritor.zoom1;

import static com.zalritor.core.AdType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zalritor.core.AdManager;
import com.zalritor.core.AdSettingsPersister;
import com.zalritor.core.AdType;
import com.zalritor.core.SettingsLoader;
import com.zalritor.core.util.AdSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdsTest extends AppTestCase {
	/**
	 * Cross URL the served settings leave in the cross manager; a failed fetch must not replace
	 * it.
	 */
	private static final String URL2 = "market://details?id=com.zalritor.zoom2";

	/** The stand-ins that showed an ad since the last call (their logs; "cross" for the cross dialog). */
	private static String served() {
		StringBuilder s = new StringBuilder();
		// A line ending in ": shown", or equal to "showBubble", counts as one display and adds its
		// tag, so two displays in one step come out run together, such as "MobileCoreAppnext".
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			if (l.msg.endsWith(": shown") || l.msg.equals("showBubble"))
				s.append(l.tag);
		// Only the newest dialog is checked, and it is dismissed so that a later call does not
		// count the same cross dialog again.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			s.append("cross");
			d.dismiss();
		}
		// Without this clear, the next call would report these displays a second time.
		ShadowLog.clear();
		return s.toString();
	}

	/** Pauses and resumes the screen, as coming back to it; what showed then. */
	private static String resume(ActivityController<?> screen) {
		screen.pause().resume();
		return served();
	}

	/**
	 * Prefix match, so a log line with a trailing path or reason still counts.
	 */
	private static int logged(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag))
			if (l.msg.startsWith(msg))
				n++;
		return n;
	}

	private static int loads(String file) {
		// Reads serverUrl at call time, so it counts only successful fetches of this file from the
		// current server.
		return logged("SettingsLoader", "Loaded " + SettingsLoader.serverUrl + "zoom1/" + file);
	}

	/** Settings in the server's format: these fields over a plain base. */
	private static AdSettings settings(String fields) throws Exception {
		// Keys in fields replace whole top-level values and are not merged into them; passing
		// frequencies, for example, replaces the entire frequencies object.
		JSONObject o = new JSONObject("{ad_list:[],frequencies:{},ad_frequency:3,video_hints:3,cross_limit:3,cross_hints:2}");
		JSONObject over = new JSONObject(fields);
		for (Iterator<String> k = over.keys(); k.hasNext(); ) {
			String key = k.next();
			o.put(key, over.get(key));
		}
		// The merged object goes back through a string so that fromJson parses the same format the
		// server sends.
		return AdSettings.fromJson(o.toString());
	}

	/**
	 * Each call advances the manager's position in its ad order, so the result depends on earlier
	 * calls to the same manager.
	 */
	private static List<AdType> next(AdManager ads, int n) {
		List<AdType> types = new ArrayList<AdType>();
		for (int i = 0; i < n; i++)
			types.add(ads.getNextAdType());
		return types;
	}

	@Test
	public void resumesWalkPipelineRoundRobin() {
		ActivityController<GameActivity> game = openGame(0, 0);
		// Opening the game itself shows nothing.
		assertEquals("", served());
		StringBuilder walk = new StringBuilder();
		// Ten resumes, each step's displays followed by a comma; an empty entry means that resume
		// showed nothing.
		for (int i = 0; i < 10; i++)
			walk.append(resume(game)).append(',');
		// first run none; StartApp and AdMob ads cause the resume after them, which shows none
		assertEquals(",StartApp,,AdMob,,Chartboost,cross,MobileCore,Appnext,StartApp,", walk.toString());
		// back hides the Appnext bubble first, then leaves
		game.get().onBackPressed();
		assertFalse(game.get().isFinishing());
		game.get().onBackPressed();
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void adAfterEveryThirdLevel() {
		// The main screen is set up before the game screen is opened.
		Robolectric.buildActivity(MainActivity.class).setup();
		GameActivity game = openGame(0, 0).get();
		String got = served();
		for (int i = 0; i < 3; i++) {
			// From the second round on, the next-level button moves to the following level before
			// it is solved.
			if (i > 0)
				game.mButNextLevel.findViewById(R.id.buttonHelpBuyCoins).performClick();
			solve(game);
			got += served() + ",";
		}
		// Expected: nothing on opening and nothing after the first two solves, then StartApp after
		// the third.
		assertEquals(",,StartApp,", got);
	}

	@Test
	public void noAdFallsBackToDefaultElseCross() throws Exception {
		AdManager ads = AppController.getInstance().adManager();
		// Only MobileCore is listed, and it is also its own default.
		ads.setAdSettings(settings("{ad_list:['mobilecore'],default_ad:'mobilecore'}"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("", served());
		assertEquals("MobileCore", resume(main));
		// MobileCore has no ad left and is its own default
		assertEquals("cross", resume(main));
		// With the same source used up, a different default is expected to be shown in its place.
		ads.setAdSettings(settings("{ad_list:['mobilecore'],default_ad:'admob'}"));
		assertEquals("AdMob", resume(main));
	}

	@Test
	public void videoButtonAsksMoreAppsAndShowsError() {
		GameActivity game = openGame(0, 0).get();
		// the More Apps cache failing at start stays silent
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Expected to request Chartboost More Apps once and to show the err_more_games error
		// dialog.
		game.findViewById(R.id.buttonVideo).performClick();
		assertEquals(1, logged("Chartboost", "showMoreApps Default"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(game.getString(R.string.err_more_games), shadowOf(d).getMessage().toString());
	}

	@Test
	public void settingsFetchedAgainOnlyOnceOutdated() throws Exception {
		// The interval is read by reflection so that the timing below follows its actual value.
		Field f = SettingsLoader.class.getDeclaredField("REFRESH_INTERVAL");
		f.setAccessible(true);
		long interval = f.getLong(null);
		ShadowLog.clear();
		Intent intent = new Intent(AppController.getInstance(), SelectLevelActivity.class).putExtra("packNumber", 0);
		ActivityController<SelectLevelActivity> levels = Robolectric.buildActivity(SelectLevelActivity.class, intent).setup();
		// Up to 1 s before the interval runs out, a resume must not fetch again.
		idleFor(interval - 1000);
		levels.pause().resume();
		// Real time for the background fetch to finish, then 1000 ms more of looper time; this
		// brings the total to (interval - 1000) + 1000 = interval.
		Thread.sleep(500); // a fetch on loopback is back by then
		idleFor(1000);
		assertEquals(0, loads("ads.json") + loads("cross.json"));
		// Now past the interval, a resume fetches each file exactly once.
		levels.pause().resume();
		idleUntil(() -> loads("ads.json") == 1 && loads("cross.json") == 1);
		idleFor(interval);
		// Another full interval later, opening a game also triggers a fetch of both files.
		openGame(0, 0);
		idleUntil(() -> loads("ads.json") == 2 && loads("cross.json") == 2);
	}

	@Test
	public void adManager_pipelineFromFrequencies() throws Exception {
		AppController app = AppController.getInstance();
		// Marks the first run as done before any manager is built.
		app.getSharedPreferences("GlobalPrefs", 0).edit().putBoolean("FirstRun", false).commit();
		// Frequencies cross 2, admob 1, startapp 0 and chartboost -1 give the order CROSS, CROSS,
		// AD_MOB; sources with zero or negative frequency get no slot, and the fourth call wraps
		// back to CROSS.
		app.adManager().setAdSettings(settings("{frequencies:{cross:2,admob:1,startapp:0,chartboost:-1}}"));
		// a new manager reads the saved settings
		assertEquals(asList(CROSS, CROSS, AD_MOB, CROSS), next(new AdManager(app), 4));
	}

	@Test
	public void olderSavedSettingsFallBackToDefaults() throws Exception {
		AppController app = AppController.getInstance();
		app.getSharedPreferences("GlobalPrefs", 0).edit().putBoolean("FirstRun", false).commit();
		// saved before MobileCore and Appnext existed: four frequencies
		AdSettingsPersister.persistSettings(app, settings("{frequencies:[0,0,0,5],default_ad:3}"));
		// The expected order and fallback do not follow the saved values, so this older layout is
		// expected to be replaced by the defaults.
		AdManager ads = new AdManager(app);
		assertEquals(asList(START_APP, AD_MOB, CHARTBOOST, START_APP), next(ads, 4));
		assertEquals(AD_MOB, ads.getFallbackAdType());
	}

	@Test
	public void failedFetchKeepsSettings() throws Exception {
		AppController app = AppController.getInstance();
		String url = SettingsLoader.serverUrl;
		// Points both loaders at a path the server does not serve; the finally block puts the URL
		// back so later tests fetch normally.
		SettingsLoader.serverUrl = url + "none/";
		try {
			app.settingsLoader().updateAdSettings();
			app.crossAdLoader().updateCrossSettings();
			// Two failures are expected: one for the ad settings and one for the cross settings.
			idleUntil(() -> logged("SettingsLoader", "Could not fetch") == 2);
		} finally {
			SettingsLoader.serverUrl = url;
		}
		// The settings applied before the failed fetches are expected to remain in effect.
		assertTrue(app.adManager().shouldDisplayVungle() && app.adManager().areCrossAdsEnabled());
		assertEquals(URL2, app.crossAdManager().getCrossURL());
	}
}

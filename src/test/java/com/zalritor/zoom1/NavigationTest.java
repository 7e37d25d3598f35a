/*
 * Tests start-up, the pack list on the main screen, the level-selection pages, and the language
 * fallback. Start-up is run a second time by dropping the statics and calling onCreate again. Lock
 * marks, check marks and percentages are driven by the levels marked completed on the shared
 * GameManager, and pause then resume is used to redraw a screen.
 */
package com.zalritor.zoom1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.core.SettingsLoader;
import com.zalritor.zoom1.ui.ButtonLevel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class NavigationTest extends AppTestCase {
	private final AppController app = AppController.getInstance();

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int shown(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	/**
	 * Counts every successful fetch, whatever the file.
	 */
	private static long loads() {
		return ShadowLog.getLogsForTag("SettingsLoader").stream().filter(l -> l.msg.startsWith("Loaded ")).count();
	}

	private ActivityController<SelectLevelActivity> openPack(int nPack) {
		Intent intent = new Intent(app, SelectLevelActivity.class).putExtra("packNumber", nPack);
		return Robolectric.buildActivity(SelectLevelActivity.class, intent).setup();
	}

	@Test
	public void startConvertsRemovesAndListsPacks() throws Exception {
		// Start-up has already fetched both the ads and cross files.
		String url = SettingsLoader.serverUrl + "zoom1/";
		assertTrue(ShadowLog.getLogsForTag("SettingsLoader").stream().anyMatch(l -> l.msg.equals("Loaded " + url + "ads.json")));
		assertTrue(ShadowLog.getLogsForTag("SettingsLoader").stream().anyMatch(l -> l.msg.equals("Loaded " + url + "cross.json")));
		// an old install: 3 removes, not yet converted; the app starts again
		app.getSharedPreferences("GlobalPrefs", 0).edit().putInt("UserRemoves", 3).remove("Converted").commit();
		// Dropping the statics before onCreate makes start-up run again against the old
		// preferences.
		dropStatics();
		app.onCreate();
		// The 3 old removes are expected to become 6 zooms.
		assertEquals(6, app.getGameManager().getAvailableZooms());
		// The second start-up fetches both files again, for 4 loads in all.
		idleUntil(() -> loads() >= 4);

		GameManager gm = app.getGameManager();
		for (int i = 0; i < 23; i++)
			gm.setLevelCompleted(0, i);
		// The launcher comes from the manifest, so the test covers the screen that actually starts
		// the app.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, launch).setup();
		View[] tiles = ((MainActivity) c.get()).mPackButtons;
		assertEquals(2, tiles.length); // packs in levels.txt
		assertEquals("Pack 1", text(tiles[0], R.id.textView2));
		// 23 levels done show 76%, which matches 23 / 30 = 76.7 with the fraction dropped; the
		// next step checks 24 / 30 = 80%.
		assertEquals("76%", text(tiles[0], R.id.textView1));
		assertEquals(View.GONE, shown(tiles[0], R.id.imageViewLock1));
		assertEquals("Pack 2", text(tiles[1], R.id.textView2));
		assertEquals(View.VISIBLE, shown(tiles[1], R.id.imageViewLock1));

		gm.setLevelCompleted(0, 23);
		c.pause().resume();
		assertEquals("80%", text(tiles[0], R.id.textView1));
		// The 24th completed level is expected to unlock pack 2 and show its percentage at 0%.
		assertEquals(View.GONE, shown(tiles[1], R.id.imageViewLock1));
		assertEquals("0%", text(tiles[1], R.id.textView1));
		assertEquals(View.VISIBLE, shown(tiles[1], R.id.textView1));
	}

	@Test
	public void openPackStartsLevelsLockedPackNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping a locked pack starts nothing.
		main.mPackButtons[1].findViewById(R.id.buttonGames).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.mPackButtons[0].findViewById(R.id.buttonGames).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectLevelActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("packNumber", -1));
	}

	@Test
	public void levelPagesTilesAndStartGame() {
		GameManager gm = app.getGameManager();
		gm.setLevelCompleted(0, 0);
		ActivityController<SelectLevelActivity> c = openPack(0);
		SelectLevelActivity select = c.get();
		// Pack 0 has two pages, with 25 tiles on the first and 5 on the second.
		assertEquals(2, ((ViewPager) select.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, shown(select.getWindow().getDecorView(), R.id.titles));
		assertEquals(5, ((LevelSelectionFragment) select.fragments.get(1)).mButtons.length);
		ButtonLevel[] tiles = ((LevelSelectionFragment) select.fragments.get(0)).mButtons;
		assertEquals(25, tiles.length);
		// Level 1 is done, so level 2 is open and level 3 is still locked.
		assertEquals(View.VISIBLE, shown(tiles[0], R.id.imageViewCheck));
		assertEquals("2", text(tiles[1], R.id.textViewLevelNumber));
		assertEquals(View.GONE, shown(tiles[1], R.id.imageViewLock));
		assertEquals(View.VISIBLE, shown(tiles[2], R.id.imageViewLock));

		tiles[2].findViewById(R.id.buttonLevel).performClick();
		assertNull(shadowOf(select).getNextStartedActivity());
		tiles[1].findViewById(R.id.buttonLevel).performClick();
		Intent started = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("packIndex", -1));
		assertEquals(1, started.getIntExtra("levelIndex", -1));

		gm.setLevelCompleted(0, 1);
		// After level 2 is done, a resume refreshes the tiles and unlocks level 3.
		c.pause().resume();
		assertEquals(View.VISIBLE, shown(tiles[1], R.id.imageViewCheck));
		assertEquals(View.GONE, shown(tiles[2], R.id.imageViewLock));
		select.findViewById(R.id.buttonBack).performClick();
		assertTrue(select.isFinishing());

		SelectLevelActivity pack2 = openPack(1).get();
		// Pack 1 has a single page, and the page titles are hidden.
		assertEquals(1, ((ViewPager) pack2.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, shown(pack2.getWindow().getDecorView(), R.id.titles));
	}

	@Test
	@Config(qualifiers = "de")
	public void germanFallsBackToEnglishWithFlagAndResetsProgress() {
		// Under the German locale, level index 12 is expected to fall back to the English answer
		// and to show the German flag.
		GameActivity game = openGame(0, 12).get();
		assertEquals("ENGLAND", game.mGameData.getSolution());
		ImageView flag = (ImageView) game.findViewById(R.id.imageFlag);
		assertEquals(View.VISIBLE, flag.getVisibility());
		assertEquals(R.drawable.flag_de, shadowOf(flag.getDrawable()).getCreatedFromResId());

		app.getGameManager().setLevelCompleted(0, 0);
		// A new GameManager reads back the saved progress while the saved language still matches.
		assertTrue(new GameManager(app, false).isLevelCompleted(0, 0));
		SharedPreferences prefs = app.getSharedPreferences("GlobalPrefs", 0);
		// Once the saved language differs from the current one, a new GameManager resets progress
		// and removes savedPack0.
		prefs.edit().putString("saved_language_code", "en").commit();
		assertFalse(new GameManager(app, false).isLevelCompleted(0, 0));
		assertFalse(prefs.contains("savedPack0"));
	}
}

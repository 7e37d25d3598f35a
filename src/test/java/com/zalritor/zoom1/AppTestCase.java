package com.zalritor.zoom1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.zalritor.core.SettingsLoader;
import com.zalritor.stubs.SettingsServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * Each test starts the app as it is started for real, with the settings-server stand-in running,
 * waits for the served settings to be applied, and drops the app's static managers afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static SettingsServer server;

	@BeforeClass
	public static void startSettingsServer() {
		if (server == null)
			server = SettingsServer.start(0);
		SettingsLoader.serverUrl = server.getUrl();
	}

	@Before
	public void waitForServedSettings() throws InterruptedException {
		AppController app = AppController.getInstance();
		idleUntil(() -> app.adManager().shouldDisplayVungle() && !app.crossAdManager().getCrossURL().isEmpty());
	}

	@After
	public void dropStatics() throws Exception {
		for (Field f : AppController.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** The game screen as SelectLevelActivity.startGame opens it, created, started and resumed. */
	protected static ActivityController<GameActivity> openGame(int nPack, int nLevel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra("packIndex", nPack);
		intent.putExtra("levelIndex", nLevel);
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	/** Taps, for each letter in turn, a visible pool button that shows it. */
	protected static void tapLetters(GameActivity game, String letters) {
		for (char c : letters.toCharArray()) {
			for (int i = 0; i < 14; i++) {
				Button b = (Button) game.mButLetters[i].findViewById(R.id.buttonLetter);
				if (b.getVisibility() == android.view.View.VISIBLE && b.getText().toString().equals(String.valueOf(c))) {
					b.performClick();
					break;
				}
			}
		}
	}

	/** Fills the board with the answer and lets the delayed check run. */
	protected static void solve(GameActivity game) {
		tapLetters(game, game.mGameData.getSolution().toUpperCase().replace(" ", ""));
		idleFor(300);
	}

	/** All hints the player holds: reveals and zooms. */
	protected static int hints() {
		GameManager gm = AppController.getInstance().getGameManager();
		return gm.getAvailableReveals() + gm.getAvailableZooms();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, for work that comes back from other threads. */
	protected static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}

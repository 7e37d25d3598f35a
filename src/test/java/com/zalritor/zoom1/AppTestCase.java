package com.zalritor.zoom1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalritor.core.SettingsLoader;
import com.zalritor.stubs.SettingsServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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

/*
 * Builds the launcher activity through Robolectric's full setup with native graphics, then draws
 * its decor view into a bitmap of the laid-out size and saves it as a PNG.
 */
package com.zalritor.zoom1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the launcher of the manifest as the app starts, and writes
 * what it shows to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage gives null when the manifest declares no launcher for the
		// package, and the next line then throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalritor.zoom1");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream creates no folders, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screen written to target/start.png");
	}
}

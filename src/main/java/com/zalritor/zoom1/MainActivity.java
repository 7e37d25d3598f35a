/*
 * onCreate builds one tile per pack, each a sixth of the screen height. onResume fills in each
 * tile's title, completion rate and lock from GameManager, so the tiles are filled on first show
 * and refreshed whenever the activity comes back to the front. A tap opens SelectLevelActivity
 * with the pack index in the extra "packNumber", and only if the pack is unlocked at tap time.
 */
package com.zalritor.zoom1;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.zoom1.ui.ButtonLevelPack;

/**
 * Launcher: one tile per pack with its completion percent and lock; an open pack opens its level
 * selection.
 */
public class MainActivity extends BaseAdActivity {
	ButtonLevelPack[] mPackButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		initChartboost();

		LinearLayout layoutPacks = (LinearLayout) findViewById(R.id.layoutPacks);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// E.g. a 1920-pixel-high screen gives 320-pixel tiles.
		int height = metrics.heightPixels / 6;

		// The array length fixes how many tiles onResume later refreshes.
		mPackButtons = new ButtonLevelPack[AppController.getInstance().getGameManager().getPacksNumber()];
		for (int i = 0; i < mPackButtons.length; i++) {
			ButtonLevelPack b = (ButtonLevelPack) getLayoutInflater().inflate(R.layout.custom_level_pack_button, layoutPacks, false);
			b.getLayoutParams().height = height;
			b.adjustToHeight(height);
			b.setTitleFontSize(Utils.getTitleTextSize(this));
			final int nPack = i;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AppController.getInstance().getGameManager().isPackLocked(nPack)) {
						SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
						Intent intent = new Intent(MainActivity.this, SelectLevelActivity.class);
						intent.putExtra("packNumber", nPack);
						startActivity(intent);
					}
				}
			});
			layoutPacks.addView(b);
			mPackButtons[i] = b;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// redraw the tiles: percent and lock may have changed while playing
		GameManager gm = AppController.getInstance().getGameManager();
		for (int i = 0; i < mPackButtons.length; i++) {
			// The title appends the 1-based pack number to the pack string, and the index i is
			// passed along too.
			mPackButtons[i].setProperties(getString(R.string.pack) + " " + (i + 1), gm.getCompletionRateForPack(i), gm.isPackLocked(i), i);
			mPackButtons[i].updateDisplay();
		}
	}
}

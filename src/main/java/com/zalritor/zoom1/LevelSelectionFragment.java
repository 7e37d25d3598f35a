/*
 * onCreateView reads the pack number and fragment index to choose the level range and build the
 * tiles, so both setters take effect only if called before it. updateLevelButtons then writes each
 * tile's number and its completed and locked state from GameManager, and can run again to refresh
 * them. A tap on a tile that is unlocked at that moment plays the tap sound and asks the host
 * SelectLevelActivity to start the level.
 */
package com.zalritor.zoom1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalritor.core.SoundPlayer;
import com.zalritor.zoom1.ui.ButtonLevel;

/**
 * One page of level tiles of a pack: levels index * 25 on, at most 25, in rows of 5.
 */
public class LevelSelectionFragment extends Fragment {
	static final int LEVELS_PER_PAGE = 25;
	private static final int LEVELS_PER_ROW = 5;

	int mNPackNumber;
	int mNFragmentIndex;
	/**
	 * Null until the view is created.
	 */
	ButtonLevel[] mButtons;

	public void setPackNumber(int nPackNumber) {
		mNPackNumber = nPackNumber;
	}

	public void setFragmentIndex(int nFragmentIndex) {
		mNFragmentIndex = nFragmentIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layoutLevels = (LinearLayout) inflater.inflate(R.layout.fragment_level_selection, container, false);
		int first = mNFragmentIndex * LEVELS_PER_PAGE;
		int count = AppController.getInstance().getGameManager().getPackLevelsNumber(mNPackNumber);
		// E.g. page 2 of a 60-level pack: first = 50, last = min(75, 60) = 60, giving 10 tiles in
		// two rows.
		int last = Math.min(first + LEVELS_PER_PAGE, count);

		// tiles are square: a sixth of the width, at most an eighth of the height
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int size = Math.min(metrics.widthPixels / 6, metrics.heightPixels / 8);

		// Math.max keeps the array empty rather than negative-sized when the page starts beyond
		// the pack's last level.
		mButtons = new ButtonLevel[Math.max(last - first, 0)];
		LinearLayout row = null;
		for (int i = 0; i < mButtons.length; i++) {
			// Every fifth tile opens a new centred row; i = 0 always does, so row is set before
			// first use.
			if (i % LEVELS_PER_ROW == 0) {
				row = new LinearLayout(getActivity());
				row.setGravity(Gravity.CENTER);
				layoutLevels.addView(row);
			}
			ButtonLevel b = (ButtonLevel) inflater.inflate(R.layout.custom_level_button, row, false);
			b.getLayoutParams().width = size;
			b.getLayoutParams().height = size;
			b.adjustToHeight(size);
			// setTextSize takes sp, so 40% of the pixel size is divided by scaledDensity.
			b.setTextSize(0.4f * size / metrics.scaledDensity);
			final int nLevel = first + i;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AppController.getInstance().getGameManager().isLevelLocked(mNPackNumber, nLevel)) {
						SoundPlayer.playSound(getActivity(), SoundPlayer.sTap);
						((SelectLevelActivity) getActivity()).startGame(mNPackNumber, nLevel);
					}
				}
			});
			row.addView(b);
			mButtons[i] = b;
		}
		updateLevelButtons();
		return layoutLevels;
	}

	/**
	 * Re-reads completed and locked for every tile; does nothing before the view exists.
	 */
	public void updateLevelButtons() {
		if (mButtons == null)
			return;
		GameManager gm = AppController.getInstance().getGameManager();
		for (int i = 0; i < mButtons.length; i++) {
			// Tiles show 1-based numbers.
			int nLevel = mNFragmentIndex * LEVELS_PER_PAGE + i;
			mButtons[i].setProperties(Integer.toString(nLevel + 1), gm.isLevelCompleted(mNPackNumber, nLevel), gm.isLevelLocked(mNPackNumber, nLevel));
			mButtons[i].updateDisplay();
		}
	}
}

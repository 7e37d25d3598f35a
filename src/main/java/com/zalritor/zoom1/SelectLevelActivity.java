package com.zalritor.zoom1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Vector;

public class SelectLevelActivity extends BaseAdActivity {
	List<Fragment> fragments;

	private PageAdapterCustom mPagerAdapter;
	private boolean bHasJustStartedGame;
	private boolean wasPaused;

	int mNPackNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_select_level);

		TextView tv2 = (TextView) findViewById(R.id.textViewTitle2);
		tv2.setTypeface(AppController.getFont());
		tv2.setTextSize(Utils.getTitleTextSize(this));

		initChartboost();

		Button butBack = (Button) findViewById(R.id.buttonBack);
		butBack.setSoundEffectsEnabled(false); // play nothing, let the app
												// play it
		butBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(SelectLevelActivity.this, SoundPlayer.sTap);
				SelectLevelActivity.this.finish();

			}
		});

		mNPackNumber = getIntent().getIntExtra("packNumber", 0);

		initialisePaging();

		wasPaused = false;
		bHasJustStartedGame = false;

		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
		//give correct size to the top linear layout
		int oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();
		if (oldH < (metrics.heightPixels/10)) {
			RelativeLayout layoutTitle = (RelativeLayout)findViewById(R.id.linearLayoutSelectLevelTop);
			layoutTitle.getLayoutParams().height = metrics.heightPixels / 10;
		
		}
		
		//change height of the button back to be more or less the same as on the mainpage (since the layout is different)
		int size;
		if (Utils.isTablet(this)) {
			size = metrics.heightPixels/25;
		} else {
			size = metrics.heightPixels/15;
		}
		butBack.getLayoutParams().height = size;
		butBack.getLayoutParams().width = size;
	}

	private void initialisePaging() {
		this.fragments = new Vector<Fragment>();

		GameManager gm = AppController.getInstance().getGameManager();
		int count = gm.getPackLevelsNumber(mNPackNumber);

		// one page per 25 levels
		int numFragments = count / LevelSelectionFragment.LEVELS_PER_PAGE;
		if (count % LevelSelectionFragment.LEVELS_PER_PAGE != 0) {
			numFragments += 1;
		}
		for (int i = 0; i < numFragments; i++) {
			LevelSelectionFragment frag;
			frag = (LevelSelectionFragment) Fragment.instantiate(this,
					LevelSelectionFragment.class.getName());
			frag.setPackNumber(mNPackNumber);
			frag.setFragmentIndex(i);
			fragments.add(frag);
		}

		this.mPagerAdapter = new PageAdapterCustom(super
				.getSupportFragmentManager(), fragments);
		ViewPager pager = (ViewPager) super.findViewById(R.id.viewpager);
		pager.setAdapter(this.mPagerAdapter);

		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
		pageIndicator.setViewPager(pager);
		
		
		//hide page indicator if there is only one page
		if (numFragments == 1) {
			pageIndicator.setVisibility(View.INVISIBLE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onResume() {
		if (wasPaused) {
			// let's update all the variables and other important stuff here
			AppController.getInstance().settingsLoader().updateIfNecessary();
			AppController.getInstance().crossAdLoader().updateIfNecessary();		
		}
		
		//not coming back from a pause: let the base activity ignore this resume
		if (!wasPaused) {
			ignoreResume = true;
		}
		
		wasPaused = false;
		
		super.onResume();
		
		// redraw level buttons
		 for (int i = 0; i < fragments.size(); i++) {
			LevelSelectionFragment f = (LevelSelectionFragment) fragments.get(i);
			f.updateLevelButtons();
			
		}


	}

	@Override
	public void onPause() {
		// flag needs to be set to false only if the level was played because
		// the user pressed an item here
		if (bHasJustStartedGame) {
			bHasJustStartedGame = false;
		} else {
			wasPaused = true;
		}

		super.onPause();
	}

	void startGame(int nPack, int nLevel) {

		// let's create an intent and pass also extra information, for example
		// the level number

		Intent i = new Intent(SelectLevelActivity.this, GameActivity.class);

		i.putExtra("packIndex", nPack);
		i.putExtra("levelIndex", nLevel);

		startActivity(i);

		bHasJustStartedGame = true;
	}

}

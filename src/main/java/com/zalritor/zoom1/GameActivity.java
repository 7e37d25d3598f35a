/*
 * Runs one picture-guessing level: a zoomed-in photo is shown, the player taps letters from a
 * 14-button pool into solution slots, and a full, correct answer opens a congratulations dialog
 * that can load the next level in place. onCreate builds the views and dialogs, loadGame lays out
 * the level, and resizeUIElements sizes everything from the screen metrics. Reveal and zoom hints
 * are counts held by the game manager; when one runs out, a buy dialog offers in-app purchases or
 * rewarded videos. The per-slot arrays are indexed by character position in the solution and are
 * shared by the tap, reveal and check paths.
 */
package com.zalritor.zoom1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.CustomAnimationListener;
import com.zalritor.core.GameData;
import com.zalritor.core.Point;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.core.VideoAdType;
import com.zalritor.zoom1.ui.BackgroundSolution;
import com.zalritor.zoom1.ui.ButtonClose;
import com.zalritor.zoom1.ui.ButtonHelpers;
import com.zalritor.zoom1.ui.ButtonLetter;
import com.zalritor.zoom1.ui.ButtonSolution;
import com.zalritor.zoom1.ui.ButtonYellowBuy;
import com.zalritor.zoom1.ui.ImageViewTouchBase;
import com.zalritor.zoom1.ui.RotateBitmap;
import com.zalritor.zoom1.ui.VungleButton;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends BaseAdActivity {
	
	// In-app billing related constants
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	/**
	 * Fraction of the screen width used as the side of the square puzzle picture.
	 * getPictureDisplaySize multiplies widthPixels by it, so a 720-pixel-wide screen gives a
	 * 468-pixel picture.
	 */
	public static final double IMAGE_PERCENT_OF_SCREEN = 0.65;
	/**
	 * Values stored in vungleVideoType when the player agrees to watch a video. rewardUser and
	 * updateVungleButtons use them to decide whether a video counts toward a reveal or a zoom
	 * hint; any value other than the zoom one, including the initial zero, is treated as reveal.
	 */
	private static final int VUNGLE_FOR_REVEAL_VIDEO = 1;
	private static final int VUNGLE_FOR_ZOOM_VIDEO = 2;
	
	/**
	 * Request codes handed to purchaseHelper.buyStuff, one per zoom pack; buyZoom pairs each with
	 * the SKU of the same amount. onActivityResult recognises exactly these values and the reveal
	 * ones below, and routes those results back to the purchase helper.
	 */
	private static final int nRequestZoom4 = 111;
	private static final int nRequestZoom12 = 112;
	private static final int nRequestZoom30 = 113;
	private static final int nRequestZoom80 = 114;
	private static final int nRequestZoom200 = 115;
	
	/**
	 * Reveal pack request codes, used by buyReveal the same way the zoom codes are used by
	 * buyZoom.
	 */
	private static final int nRequestReveal6 = 101;
	private static final int nRequestReveal18 = 102;
	private static final int nRequestReveal40 = 103;
	private static final int nRequestReveal100 = 104;
	private static final int nRequestReveal300 = 105;
	
	AppController mAppController;
	GameData mGameData;
	GameManager mGameManager;
	Button mButBack;
	ButtonYellowBuy mButNextLevel;
	ButtonYellowBuy mButRateApp;
	ButtonClose mButBuyRevealClose;
	ButtonClose mButBuyZoomClose;
	Button mButReveal;
	Button mButZoom;
	Button mButVideoForCoins;
	Button mButFacebook;
	TextView mTextViewReceivedHint;
	int mNLevelIndex;
	int mNPackIndex;
	TextView mTextTitle;
	ImageViewTouchBase mButImg1;
	ImageView imgMask;
	/**
	 * One button per character of the solution, so index i always stands for solution.charAt(i).
	 * Space positions hold " ", and with two display lines the position between them holds a
	 * hidden dummy button.
	 */
	ButtonSolution mButSolution[];	
	/**
	 * True for slots filled by a reveal hint. These slots can no longer be tapped away, and the
	 * wrong-answer rollback skips them.
	 */
	boolean mButSolutionFixed[];
	/**
	 * The 14-letter pool, shown in two rows of seven. Each button's tag is its array index, and
	 * that index is what mButSolutionOriginalIndex records.
	 */
	ButtonLetter mButLetters[] = new ButtonLetter[14];
	LinearLayout mSolutionContainer;
	LinearLayout mLayoutSolution1;
	LinearLayout mLayoutSolution2;
	LinearLayout mLayoutSolutionBackground1;
	LinearLayout mLayoutSolutionBackground2;
	Dialog mCongratsDialog;
	Dialog mBuyRevealDialog;
	Dialog mBuyZoomDialog; 
	String mStrLine1; 
	String mStrLine2;
	/**
	 * For each solution slot, the tag of the pool button its letter came from. Removing the letter
	 * uses it to animate the letter back to that same pool button.
	 */
	int mButSolutionOriginalIndex[];
	
	/**
	 * Length in milliseconds of each half of the letter move animation: the source shrinks for
	 * this long, then the target grows after a start offset of the same length.
	 */
	public static final int ANIM_DURATION = 100;
	
	/**
	 * Step counter for the wrong-answer blink in checkSolution. Odd values show the error
	 * background and even values the normal one.
	 */
	int mAnimIteration = 0;

	ImageView mLargeImageView;
	private ImageView mImageViewFlag;
	private TextView mTextViewCategory;
	TextView mTextPack;
	private boolean bHasJustShownAd;
	
	private String mLatestPurchasePayload = "";
	private PurchaseHelper purchaseHelper = AppController.getInstance().purchaseHelper();
	private boolean wasPaused;
	private int vungleVideoType;
	private boolean bHasJustStartedActivity;
	private boolean playServicesAvailable;
	private int currentZoomLevel;
	/**
	 * Cached AdColony interstitial filled by adColonyInterstitialListener.
	 * adColonyInterstitialReady says whether it may be shown; playAdColonyVideo clears the flag
	 * and requests a new ad after each show.
	 */
	private AdColonyInterstitial adColonyAd; 
	private boolean adColonyInterstitialReady = false;
	
	/**
	 * Ten copies of one wide glyph, measured to get an average character width for the text
	 * fitting helpers.
	 */
	private static final String MEASURE_SAMPLE_TEXT = "OOOOOOOOOO";
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123; 
	
	/**
	 * Called by AdColony when a requested ad is ready. playAdColonyVideo shows an ad only after
	 * this listener has set the ready flag.
	 */
	AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
    	public void onRequestFilled(AdColonyInterstitial ad) {
            // Store and use this ad object to show the ad when ready later.
            adColonyAd = ad;
            adColonyInterstitialReady = true;
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);
		// Zoom level 1 is the tightest view. Each zoom hint raises it by one, and level 4 shows
		// the whole picture.
		currentZoomLevel = 1;
		initChartboost();
		
		mAppController = AppController.getInstance();
		mGameManager = mAppController.getGameManager();
		
		initAdColony();
		playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
				== ConnectionResult.SUCCESS;
		if (playServicesAvailable){
			VunglePub.getInstance().init(this, GlobalDefines.getVungleAppID(this),
					new String[]{GlobalDefines.getVunglePlacementID(this), GlobalDefines.getVungleRewardedID(this)},
					new VungleInitListener() {
						@Override
						public void onSuccess() {
							Log.d("Vungle", "init done");
						}
						@Override
						public void onFailure(Throwable e) {
							Log.e("Vungle", "init failed", e);
						}
					});
		}
		
		Intent intent = getIntent(); 		
		// Pack and level are zero-based indices passed in by the caller. Missing extras fall back
		// to the first level of the first pack.
		mNPackIndex = intent.getIntExtra("packIndex", 0); 
	    mNLevelIndex = intent.getIntExtra("levelIndex", 0); 
	    
		mGameData = mGameManager.getGameData(mNPackIndex, mNLevelIndex);
		
		// The three per-slot arrays must have the solution's full length, spaces included, because
		// loadGame and the click handlers index them by character position.
		int len = mGameData.getSolutionLength();
		mButSolution = new ButtonSolution[len];
		mButSolutionOriginalIndex = new int[len];
		mButSolutionFixed = new boolean[len];
		for (int i = 0; i < len; i++)
			mButSolutionFixed[i] = false; 
		
		mSolutionContainer = (LinearLayout) findViewById(R.id.container_solution);
		mLargeImageView = (ImageView) findViewById(R.id.imageViewLarge);
		mLargeImageView.setSoundEffectsEnabled(false);
		mButImg1 = (ImageViewTouchBase) findViewById(R.id.imageBut1);
		imgMask = (ImageView) findViewById(R.id.img_mask);
		
		mButImg1.setSoundEffectsEnabled(false);
		mButBack = (Button) findViewById(R.id.buttonBackGame);
		mButBack.setTypeface(AppController.getFont()); 
		mButBack.setSoundEffectsEnabled(false);
		mTextTitle = (TextView) findViewById(R.id.textViewTitle3);
		mTextTitle.setTypeface(AppController.getFont());
		mTextPack = (TextView) findViewById(R.id.textPack);
		mTextPack.setTypeface(AppController.getFont());
		mButReveal = (Button) findViewById(R.id.butReveal);
		mButZoom = (Button) findViewById(R.id.butZoom);
		
		mButReveal.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {	
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				// With no reveal hints left, the buy dialog opens. Otherwise one hint is spent and
				// the counts are redrawn before a letter is placed.
				if (mGameManager.getAvailableReveals() <= 0){					
					showBuyReveal();
				}else{ 					
					mGameManager.substractReveals(1);
					updateAssetsDisplay();
					revealLetter();										
				}									
			}
		});
		
		mButZoom.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {	
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				if (mGameManager.getAvailableZooms() <= 0){
					showBuyZoom();
				}else{ 					
					// The level is raised before loadZoomedImage because getZoomPercent reads
					// currentZoomLevel. From level 4 on, getZoomPercent returns 1.0, so the button
					// is disabled there since no wider view remains.
					currentZoomLevel++;
					loadZoomedImage(false, true);		
					mGameManager.substractZooms(1);
					updateAssetsDisplay();
					if (currentZoomLevel == 4){
						mButZoom.setEnabled(false);
					}
				}					
									
			}
		});		
			
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.layout_letters1);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.layout_letters2);
		mButFacebook = (Button) findViewById(R.id.buttonFB);
		mButVideoForCoins = (Button) findViewById(R.id.buttonVideo);
	
		// Letters 0 to 6 go into the first row and 7 to 13 into the second. The row is passed to
		// inflate only for layout parameters; the buttons are added explicitly below.
		mButLetters[0] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[1] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[2] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[3] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[4] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[5] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[6] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[7] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[8] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[9] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[10] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[11] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[12] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[13] = (ButtonLetter) getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		ll1.addView(mButLetters[0], 0);
		ll1.addView(mButLetters[1], 1);
		ll1.addView(mButLetters[2], 2);
		ll1.addView(mButLetters[3], 3);
		ll1.addView(mButLetters[4], 4);
		ll1.addView(mButLetters[5], 5);
		ll1.addView(mButLetters[6], 6);
		ll2.addView(mButLetters[7], 0);
		ll2.addView(mButLetters[8], 1);
		ll2.addView(mButLetters[9], 2);
		ll2.addView(mButLetters[10], 3);
		ll2.addView(mButLetters[11], 4);
		ll2.addView(mButLetters[12], 5);		
		ll2.addView(mButLetters[13], 6);

		// The tag is the pool index. mLettersButtonListener and mButSolutionOriginalIndex rely on
		// it to map a button back to its slot in mButLetters.
		for (int i = 0; i < 14; i++){			
			mButLetters[i].setTag(i);
			mButLetters[i].setOnClickListener(mLettersButtonListener);
		 	mButLetters[i].setSoundEffectsEnabled(false);		 	 
		 	mButLetters[i].setTextColor(getResources().getColorStateList(R.color.button_text_color));
		}		
			
		
		mLayoutSolution1 = (LinearLayout) findViewById(R.id.layoutTargetLetters1);
		mLayoutSolutionBackground1 = (LinearLayout) findViewById(R.id.layoutTargetBackgrounds1);
		mLayoutSolution2 = (LinearLayout) findViewById(R.id.layoutTargetLetters2);
		mLayoutSolutionBackground2 = (LinearLayout) findViewById(R.id.layoutTargetBackgrounds2);
		
		mButBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {		
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, returnIntent);				
				finish();							
			}
		});	
		
		mButFacebook.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {	
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				if (GlobalDefines.isHacked()){
					showSuccessScreen();
				}else{
					share();
				}
			}
		});				
		
		mButVideoForCoins.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				showMoreApps();
			}
		});
		
		// Tapping the enlarged picture hides it again. It is also hidden whenever the
		// congratulations dialog opens.
		mLargeImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {				
				mLargeImageView.setVisibility(View.INVISIBLE);
			}
		});
		
		mTextViewCategory = (TextView) findViewById(R.id.textViewCategory);
		mImageViewFlag = (ImageView) findViewById(R.id.imageFlag);
		// getFlagResId returns -1 for languages without a flag; in that case the view keeps the
		// image from its layout.
		int resId = getFlagResId();
		if (resId != -1)
			mImageViewFlag.setImageResource(resId);	
				
		bHasJustShownAd = false;
		// The dialogs must exist before resizeUIElements, which sets text sizes on their buttons.
		// loadGame must run before it too, because resizing reads the split solution lines and the
		// newly created solution buttons.
		initCongratsDialog();
		initBuyZoomMenu();
		initBuyRevealMenu();
		updateAssetsDisplay();		
		loadGame();
		resizeUIElements();
		mAppController.adManager().setHasEnteredGame();
		wasPaused = false;
		bHasJustStartedActivity = false;
		
		// ignoreResume is inherited from the base activity. This class sets it here and on every
		// path that leaves for another screen, a purchase or an ad.
		ignoreResume = true;				
	}		
	
	private void initAdColony() {
		// Set up an AdColony instance in the current Activity.
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        // Configuration comes before the reward listener and the first interstitial request.
        // rewardUser is called only when AdColony reports a successful reward.
        AdColony.configure(this, appOptions, GlobalDefines.getAdColonyAppId(this), GlobalDefines.getAdColonyZoneId(this));
        
		AdColonyRewardListener rewardListener = new AdColonyRewardListener() { 
        	@Override
        	public void onReward(AdColonyReward reward) {        		
        		if (reward.success()){
        			rewardUser();
        		}        		
        	}
		};
		
		AdColony.setRewardListener(rewardListener);
        requestNewAdColonyInterstitial();        
	}
	
	/**
	 * Each request fills adColonyAd through the shared listener. playAdColonyVideo calls this
	 * again after every shown ad, so an ad is usually cached.
	 */
	private void requestNewAdColonyInterstitial() {
		AdColony.requestInterstitial(GlobalDefines.getAdColonyZoneId(this), getAdColonyInterstitialListener());
	}
	
	private AdColonyInterstitialListener getAdColonyInterstitialListener() {
	       return adColonyInterstitialListener;
	}
	
	@Override
	public void onResume() {
		// Sticky registration also delivers a ShoppingSuccessEvent posted while this activity was
		// paused. The handler removes that event afterwards so it is not delivered again on the
		// next resume.
		AppController.getInstance().eventBus().registerSticky(this);		
		
		// When onResume follows an interstitial shown from checkSolution, it sets ignoreResume,
		// just as other returns from an ad do.
		if (bHasJustShownAd){
			ignoreResume = true;	
		}
		
		wasPaused = false;
		bHasJustShownAd = false;
		super.onResume();
		
		AppController.getInstance().settingsLoader().updateIfNecessary();
		AppController.getInstance().crossAdLoader().updateIfNecessary();
		updateAssetsDisplay();
		// Vungle lifecycle calls are made only when playServicesAvailable is set, the same
		// condition playVungleVideo checks before playing.
		if (playServicesAvailable)
			VunglePub.getInstance().onResume();		 
	}	
	
	@Override 
	public void onPause() {
		AppController.getInstance().eventBus().unregister(this);
		// The first pause after showFB has started another activity only clears that marker. Any
		// other pause sets wasPaused.
		if (bHasJustStartedActivity){
			bHasJustStartedActivity = false;
		}
		else {
			wasPaused = true;
		}
		
		// Saving on every pause lets loadZoomState restore the zoom when the same level of the same
		// pack is opened again, so a spent zoom hint still shows its effect.
		saveZoomState();
		
		super.onPause();
		if (playServicesAvailable)
			VunglePub.getInstance().onPause();
	}
	
	/**
	 * Rebuilds the board for mGameData: title, pack label, zoomed picture, category, flag, letter
	 * pool and solution slots. It assumes the per-slot arrays are already sized for this solution,
	 * which onCreate and loadNextLevel both ensure. At the end it restarts the inactivity timer.
	 */
	private void loadGame(){
		mBZoomClicked = false;
		mButZoom.setEnabled(true);		
		
		mTextTitle.setText(Integer.toString(mGameData.getLevelNumber()));
		mTextPack.setText(getString(R.string.pack) + " " + Integer.toString(mGameData.getPackNumber()));
		// Zoom starts at level 1 unless loadZoomState finds a saved level for the same pack and
		// level number. The picture is then loaded with clear set, so the previous bitmap is
		// released from the view.
		currentZoomLevel = 1;
		loadZoomState();		
		mButImg1.clearZoom();					
		loadZoomedImage(true, false);		
				
		if (GlobalDefines.shouldDisplayCategory(this)){
			mTextViewCategory.setText(getTranslatedCategory(mGameData.getCategory()));
		}
		
		if (mGameData.shouldDisplayFlag()){
			mImageViewFlag.setVisibility(View.VISIBLE);
		}
		else{
			mImageViewFlag.setVisibility(View.INVISIBLE);
		}
				
		// The pool needs 14 characters from getMangledLetters. A space at a position hides that
		// pool button; any other character shows it uppercased.
		String strLetters = mGameData.getMangledLetters(true);
		String strText;
		for (int i = 0; i < 14; i++){						
			strText = Character.toString(strLetters.charAt(i)).toUpperCase();			
			mButLetters[i].setText(strText);
			if (strLetters.charAt(i) == ' '){
				mButLetters[i].setVisibility(View.GONE);
			}
			else{
				mButLetters[i].setVisibility(View.VISIBLE);
			}			
		}	
		 
		String strSolution = mGameData.getSolution();
		int nSolutionLetters = mGameData.getSolutionLength();
		
		// splitSolution fills mStrLine1 and mStrLine2. The slot loops below depend on line one, a
		// space and line two matching the solution character by character.
		splitSolution(strSolution); 
					
		// Old slots and backgrounds are removed because loadNextLevel reuses the same layouts for
		// the next level.
		if (mLayoutSolution1 != null)
			 mLayoutSolution1.removeAllViews();
		if (mLayoutSolution2 != null)
			mLayoutSolution2.removeAllViews();
		if (mLayoutSolutionBackground1 != null)
			mLayoutSolutionBackground1.removeAllViews();
		if (mLayoutSolutionBackground2 != null)
			mLayoutSolutionBackground2.removeAllViews();
		
		/// Replicate just in case
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int buttonSize;
		if (Utils.isTablet(this)){
			// The back button side is a 25th of the screen height on tablets and a 15th on phones;
			// a 1280-pixel-tall phone gets 1280 / 15 = 85 pixels.
			buttonSize = metrics.heightPixels / 25;
		}
		else{
			buttonSize = metrics.heightPixels / 15;
		}		
		mButBack.getLayoutParams().height = buttonSize;
		mButBack.getLayoutParams().width = buttonSize;
		/// 
				
		int size = (int) (0.9333333333333333 * (metrics.widthPixels / 7 - 1));
		
		// an option could go here to search both lines and balance numbers of button on each line
		double maxLetters = Math.max(mStrLine1.length(), mStrLine2.length());
		if (maxLetters < 6){
			maxLetters = 6;
		}
		double factor = 6.0 / maxLetters;
	
		// Slot i of the first line gets tag i and index i in mButSolution. Its background starts
		// at size: a 720-pixel-wide screen gives 0.9333 * (102 - 1) = 94, though resizeUIElements
		// later sets these backgrounds again.
		int len1 = mStrLine1.length();
		int i;
		for (i = 0; i < mStrLine1.length(); i++) {
			ButtonSolution b = (ButtonSolution) getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution1, false);
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i);
			b.updateDisplay();
			// Slots start invisible. A slot counts as filled only when visible, except space
			// slots, whose text " " makes them count as filled anyway.
			b.setVisibility(View.INVISIBLE);
			b.setTextColor(getResources().getColorStateList(R.color.button_text_color));
			
		    if (mLayoutSolution1!= null) {
		    	mLayoutSolution1.addView(b);
		    	mButSolution[i] = b;
		    	if (mStrLine1.charAt(i) == ' ')
					b.setText(" ");		    	
		    }
		    
		    BackgroundSolution bs = (BackgroundSolution) getLayoutInflater().inflate(R.layout.custom_solution_background, mLayoutSolutionBackground1, false);
		    bs.getLayoutParams().width = size;
			bs.getLayoutParams().height = size;
		    if (mLayoutSolutionBackground1!= null) {
		    	mLayoutSolutionBackground1.addView(bs);
		    	if (mStrLine1.charAt(i) == ' ')
		    		bs.setVisibility(View.INVISIBLE);
		    	else
		    		bs.setVisibility(View.VISIBLE);
		    }
		}
		
		// With two lines, index len1 is the space between them. A hidden dummy button with text "
		// " fills that index, so mButSolution has no gap and isSolutionCorrect still sees the
		// space. The dummy is never added to a layout.
		if (mStrLine2.length() > 0){
			/// we add a dummy button to calculate the center		
			ButtonSolution b = (ButtonSolution) getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution1, false);
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i);
			b.updateDisplay();
			b.setVisibility(View.GONE);
			b.setText(" ");		     
			
		    if (mLayoutSolution1!= null) {
		    	mButSolution[i] = b;
		    }
		    /// end of dummy button creation
		}
		
		if (mStrLine2.length() == 0){
			mLayoutSolutionBackground2.setVisibility(View.GONE);
			mLayoutSolution2.setVisibility(View.GONE);
		}
		else{
			mLayoutSolutionBackground2.setVisibility(View.VISIBLE);
			mLayoutSolution2.setVisibility(View.VISIBLE);
		}
		
		// Second-line slots are offset by len1 + 1 to skip the dummy. With "THE BIG" on line one,
		// the first second-line slot is index 8.
		for (i = 0; i < mStrLine2.length(); i++) {			
			ButtonSolution b = (ButtonSolution) getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution2, false);
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i + len1 + 1);
			b.updateDisplay();
			b.setVisibility(View.INVISIBLE);
			b.setTextColor(getResources().getColorStateList(R.color.button_text_color));
		    
		    if (mLayoutSolution2 != null) {
		    	mLayoutSolution2.addView(b);
		    	mButSolution[i + len1 + 1] = b;
		    	if (mStrLine2.charAt(i) == ' ')
					b.setText(" ");		    	
		    }
		    
		    BackgroundSolution bs = (BackgroundSolution) getLayoutInflater().inflate(R.layout.custom_solution_background, mLayoutSolutionBackground2, false);
		    bs.getLayoutParams().width = size;
			bs.getLayoutParams().height = size;
		    if (mLayoutSolutionBackground2 != null) {
		    	mLayoutSolutionBackground2.addView(bs);
		    	if (mStrLine2.charAt(i) == ' ')
		    		bs.setVisibility(View.INVISIBLE);
		    	else
		    		bs.setVisibility(View.VISIBLE);
		    }		
		}
			
		// A freshly loaded level restarts the countdown to the idle hint animation.
		setInactivityTimer();
	}
	
	/**
	 * Decodes the level picture at a size that matches the current zoom, puts it into the touch
	 * view, and zooms it by 1 / zoomPercent around the level's zoom centre. The centre, given as
	 * fractions, is scaled by adjusted picture sizes. With a 468-pixel picture and f = 1, x = 0.3
	 * gives 0.3 * 468 * 0.9 = 126.36, and y = 0.7 gives 0.7 * 468 / 1.02, about 321.2. The
	 * animated form runs over 300 ms.
	 */
	private void loadZoomedImage(boolean clear, boolean animate){
		if (clear)
			mButImg1.clear();
		String strPic = "drawable/" + mGameData.getPicName();						
		int id = getResources().getIdentifier(strPic, "id", getPackageName());
		BitmapDrawable drawable = getDrawableCustom(id);
		// If the decoded bitmap has already been recycled, the picture is decoded again using the
		// screen-based getDecodeScale instead.
		if (drawable.getBitmap().isRecycled()){
			BitmapFactory.Options o2 = new BitmapFactory.Options();		
			o2.inSampleSize = getDecodeScale();        
			drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), id, o2));
		}
		
		mButImg1.setImageRotateBitmapResetBase(new RotateBitmap(drawable.getBitmap()), true);					
			
		float zoomPercent = getZoomPercent(mGameData);
		Log.e("zoom percent ", Float.toString(zoomPercent));
		Point zoomPoint = mGameData.getZoomCenter();
		float f = 1.0f;		
		mButImg1.getParent().requestLayout();  //needed for ImageView         
        float pictureSize = getPictureDisplaySize();    
        float adjx, adjy;
        if (zoomPoint.getX() >= 0.5)
        	adjx = pictureSize / f;
        else
        	adjx = pictureSize * (f - 0.1f);
        if (zoomPoint.getY() > 0.5)
        	adjy = pictureSize / (f + 0.02f);
        else
        	adjy = pictureSize * (f + 0.05f);
        if (animate){
        	mButImg1.zoomTo((float)(1.0/zoomPercent), zoomPoint.getX() * adjx, zoomPoint.getY() * adjy, 300);
        }
        else{
        	mButImg1.zoomTo((float)(1.0/zoomPercent), zoomPoint.getX() * adjx, zoomPoint.getY() * adjy);
        }        
        mButImg1.invalidate();
	}
	
	/**
	 * Decodes a resource in two passes. The first reads only its bounds; the second decodes with a
	 * sample size that keeps the result at least as large as the picture side divided by the zoom
	 * percent. A 468-pixel picture at zoom percent 0.25 targets 1872 pixels. On OutOfMemoryError
	 * it retries once with three times the sample size, and a second failure propagates.
	 */
	private BitmapDrawable getDrawableCustom(int id) {
		int width = getPictureDisplaySize();
		float zoomPercent = getZoomPercent(mGameData);
		int newWidth = (int) (width / zoomPercent);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), id, options); 				
		options.inSampleSize = calculateInSampleSize(options, newWidth, newWidth);
		options.inJustDecodeBounds = false;
		
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeResource(getResources(), id, options);
		} catch (OutOfMemoryError e) {
			options.inSampleSize = 3 * calculateInSampleSize(options, newWidth, newWidth);
		    bm = BitmapFactory.decodeResource(getResources(), id, options);
		}	 		
		return new BitmapDrawable(bm);
	}
		
	/**
	 * Returns the largest power of two for which half the bitmap, divided by it, still exceeds the
	 * request on both axes. For a 2000 x 2000 image and a 400 request, 1000 / 1 and 1000 / 2
	 * exceed 400 but 1000 / 4 = 250 does not, so the result is 4. An image already within the
	 * request gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {	    
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	
	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	
	    return inSampleSize;
	}
	
	/**
	 * Maps zoom levels 1 to 3 to the level's three stored percentages. Any other level, including
	 * 4 after the last zoom hint, yields 1.0, which loadZoomedImage turns into scale 1, the
	 * unzoomed picture.
	 */
	private float getZoomPercent(GameData gameData){
		float zoomPercent = 1.0f;
		switch (currentZoomLevel){
		case 1:
			zoomPercent = gameData.getZoomPercent1(); 
			break;
		case 2:
			zoomPercent = gameData.getZoomPercent2();
			break;
		case 3:
			zoomPercent = gameData.getZoomPercent3();
			break;
		default:
			break;
		}
		return zoomPercent;
	}
	
	/**
	 * mErrorTimer drives the wrong-answer blink. mInactivityTimer fires the help animation after
	 * the idle delay taken from GlobalDefines.
	 */
	Timer mErrorTimer = new Timer();
	Timer mInactivityTimer = new Timer();
	TimerTask mInactivityTask;	
	boolean mBZoomClicked = false; 
	
	/**
	 * Each call cancels the pending timer and schedules a new one, so every letter tap postpones
	 * the hint. A cancelled Timer cannot be reused, which is why a new one is created. When it
	 * fires, the work is posted to the UI thread and the buttons animate; 200 ms later the timer
	 * is set again unless the activity is finishing, so the animation repeats every idle period
	 * plus 200 ms. onDestroy cancels it.
	 */
	private void setInactivityTimer(){				
		mInactivityTimer.cancel();
		mInactivityTask = new TimerTask() {
			@Override 
			public void run() {
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						animateHelpButton();
						Handler handler = new Handler();						
						handler.postDelayed(new Runnable() {							
							@Override
							public void run() {
								if (!isFinishing())
									setInactivityTimer();								
							}
						}, 200);
					}
				});			 						
			}
		};
		mInactivityTimer = new Timer();
		mInactivityTimer.schedule(mInactivityTask, GlobalDefines.getInactivityTimer());
	}
	
	/**
	 * Nudges each enabled hint button 30 pixels left and back, 200 ms each way. The zoom button
	 * starts 500 ms after the reveal button, so the two move one after the other, and both share
	 * the same Animation object.
	 */
	private void animateHelpButton(){
		Animation anim = new TranslateAnimation(0f, -30f, 0f, 0f);
		anim.setDuration(200);		
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(1);
		anim.setInterpolator(new LinearInterpolator());		
		if (mButReveal.isEnabled())
			mButReveal.startAnimation(anim);
		
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mButZoom.isEnabled())
					mButZoom.startAnimation(anim);
			}
		}, 500);		
	}

	/**
	 * Reports full unless some slot is hidden and its text is not " ". Space slots and the dummy
	 * hold " ", so they never block. A letter tapped back out keeps its text but is hidden, so its
	 * slot counts as empty again.
	 */
	private boolean isSolutionFull(){
		int len = mButSolution.length;
		boolean result = true;

		for (int i = 0; i < len; i++) {
			if (mButSolution[i].getVisibility() != View.VISIBLE && 
					mButSolution[i].getText() != null && mButSolution[i].getText().compareTo(" ") != 0) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Places the letter in the first hidden non-space slot, records the pool tag for the way back,
	 * and returns the slot index. It returns -1 when every such slot is visible. Revealed slots
	 * are visible, so they are skipped.
	 */
	private int insertSolutionLetter(String letter, int tag)
	{        			
		int len = mButSolution.length;
		int result = -1;

		for (int i = 0; i < len; i++) {
			if (mButSolution[i].getVisibility() != View.VISIBLE && mGameData.getSolution().charAt(i) != ' ') {
				mButSolution[i].setText(letter.toUpperCase());
				mButSolution[i].setVisibility(View.VISIBLE);		
				result = i;
				mButSolutionOriginalIndex[i] = tag;
				break;				
			}
		}	
		return result;
	}

	/**
	 * Unlike insertSolutionLetter, this writes the given slot without checking it;
	 * revealSingleLetter has already emptied that slot.
	 */
	private void insertSolutionLetterAtIndex(String letter, int tag, int index)
	{        			
		mButSolution[index].setText(letter.toUpperCase());
		mButSolution[index].setVisibility(View.VISIBLE);
		mButSolutionOriginalIndex[index] = tag;		
	}

	/**
	 * Runs the same search as insertSolutionLetter without writing anything. -1 means no free
	 * slot.
	 */
	private int getFirstFreeSolutionIndex()
	{
		int len = mButSolution.length;
		int result = -1;

		for (int i = 0; i < len; i++) {
			if (mButSolution[i].getVisibility() != View.VISIBLE && mGameData.getSolution().charAt(i) != ' ') {
				result = i;		
				break;				
			}
		}																		
			
		return result;
	}

	/**
	 * The 200 ms delay matches the two 100 ms halves of the letter animation, so the last letter
	 * has grown into place before the board is judged.
	 */
	private void checkSolutionDelayed(){
		Handler handler = new Handler();
		  handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	checkSolution();		    	
		    }
		  }, 200);
	}

	/**
	 * On a correct answer, shows the congratulations dialog and, when the ad manager allows, an
	 * interstitial, marking bHasJustShownAd for onResume. On a wrong answer, the container blinks
	 * and the last removable letter goes back to the pool.
	 */
	private void checkSolution()
	{		
		if (isSolutionCorrect()){
			showSuccessScreen();		
			if (mAppController.adManager().shouldDisplayAdOnGame()){
				showAd();
				bHasJustShownAd = true;
			}
		}
		else{
			// Timeline: the first tick, at 100 ms with iteration 1, shows the error background.
			// The second tick, 300 ms later with iteration 0, restores it; the counter then
			// reaches -1, the timer stops and the rollback runs. The fail sound plays on both
			// ticks.
			mAnimIteration = 1;
			mErrorTimer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {				
					runOnUiThread(new Runnable() {

						@Override
						public void run() {	
							SoundPlayer.playSound(GameActivity.this, SoundPlayer.sFail);
							if (mAnimIteration % 2 == 1){
								mSolutionContainer.setBackgroundResource(R.drawable.bg_solution_wrong);
							}
							else{
								mSolutionContainer.setBackgroundResource(R.drawable.bg_solution);
							}
							mAnimIteration--;
							if (mAnimIteration < 0){
								mErrorTimer.cancel();

								// Searches from the end for the last slot not fixed by a reveal;
								// if every slot is fixed, the last index is kept. Hiding that slot
								// makes the board no longer full, so the player must place another
								// letter before the next check.
								int indexGoBack = mButSolutionFixed.length-1;
								for (int i = mButSolutionFixed.length-1; i >= 0 ; i--){
									if (mButSolutionFixed[i] == false){
										indexGoBack = i;
										break;
									}
								}
								mButSolution[indexGoBack].setVisibility(View.INVISIBLE);
								int nOriginalIndex = mButSolutionOriginalIndex[indexGoBack];								
								animateButtons(indexGoBack, nOriginalIndex, true, false);
							}
						}				
					});
				}
			};
			mErrorTimer.schedule(task, 100, 300);

		}
	}

	/**
	 * Concatenates every slot's text, including the " " of spaces and of the dummy, and compares
	 * the result with the uppercased solution. Hidden slots still contribute their text, so the
	 * result is meaningful only once isSolutionFull holds.
	 */
	private boolean isSolutionCorrect(){
		StringBuilder  strBuilder = new StringBuilder();
		for (int i = 0; i < mButSolution.length; i++){
			strBuilder.append(mButSolution[i].getText());
		}
		return strBuilder.toString().equals(mGameData.getSolution().toUpperCase());
	}

	/**
	 * Shows mLargeImageView and animates it over 600 ms from the small picture's screen position
	 * and relative width to its own. The offsets are negated so the translation ends at the view's
	 * real place.
	 */
	private void animateLargeImage(){
		View vSource = mButImg1;
		mLargeImageView.setVisibility(View.VISIBLE);
		
		mLargeImageView.measure(0, 0);
		int newW = mLargeImageView.getLayoutParams().width;
		int oldW = vSource.getMeasuredWidth();
	
		int[] oldLoc = new int[2], newLoc = new int[2];
		vSource.getLocationOnScreen(oldLoc);
		mLargeImageView.getLocationOnScreen(newLoc);	

		final int deltaX = newLoc[0] - oldLoc[0];
		final int deltaY = newLoc[1] - oldLoc[1];	

		AnimationSet animation = new AnimationSet(true);

		TranslateAnimation translateAnimation = new TranslateAnimation(-deltaX, 0, -deltaY, 0);
		translateAnimation.setDuration(600);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation((float)(1.0*oldW /newW), 1.0f, (float)(1.0*oldW /newW), 1.0f);
		scaleAnimation.setDuration(600);
		
		animation.addAnimation(scaleAnimation);
		animation.addAnimation(translateAnimation);
		
		mLargeImageView.startAnimation(animation);		
		
	}
	
	/**
	 * Moves a letter between the pool and the solution. Forward goes from mButLetters[nStartIndex]
	 * to mButSolution[nStopIndex]; reverse goes the other way. The source shrinks to nothing over
	 * ANIM_DURATION, then the destination is made visible and grows back after a matching start
	 * offset. The pivots use half the height on both axes, which centres them on square buttons.
	 * bSetFillAfter keeps the source at scale zero once its animation ends.
	 */
	private void animateButtons(int nStartIndex, int nStopIndex, boolean bReverse, boolean bSetFillAfter){
		
		View vSource;
		View vDestination;
		if (!bReverse){
			vSource = mButLetters[nStartIndex];			
			vDestination = mButSolution[nStopIndex];
		}
		else{
			vSource = mButSolution[nStartIndex];			
			vDestination = mButLetters[nStopIndex];
		}
		
		vSource.clearAnimation();
		vDestination.clearAnimation();
		
		int[] locSrc = new int[2];
		vSource.getLocationOnScreen(locSrc);
		
		int[] locDest = new int[2]; 
		vDestination.getLocationOnScreen(locDest);
		
		int pivotX1 = vSource.getHeight() / 2;
		int pivotY1 = vSource.getHeight() / 2;
		ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, pivotX1,  Animation.ABSOLUTE, pivotY1);
		anim1.setDuration(ANIM_DURATION);		
		anim1.setFillAfter(bSetFillAfter);				
		CustomAnimationListener animListener1 = new CustomAnimationListener();
		animListener1.setView(vSource);
		anim1.setAnimationListener(animListener1);
		vSource.startAnimation(anim1);
		
		int pivotX2 = vDestination.getHeight() / 2;
		int pivotY2 = vDestination.getHeight() / 2;
		vDestination.setVisibility(View.VISIBLE);
		ScaleAnimation anim2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, pivotX2,  Animation.ABSOLUTE, pivotY2);
		anim2.setDuration(ANIM_DURATION);		
		anim2.setFillAfter(false);		
		CustomAnimationListener animListener2 = new CustomAnimationListener();
		animListener2.setView(vDestination);
		anim2.setAnimationListener(animListener2);
		anim2.setStartOffset(ANIM_DURATION);
		// setAnimation does not start the animation right away as startAnimation would; it runs
		// from the view's next drawn frame, with the start offset applied.
		vDestination.setAnimation(anim2);
	}	
	
	/**
	 * Posts to the UI thread, so ad reward callbacks and event handlers can call it from any
	 * thread. The counts are read inside the runnable, so they are current when drawn. The null
	 * checks cover calls made before the buttons are found.
	 */
	void updateAssetsDisplay(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int nReveals = mGameManager.getAvailableReveals();
				int nZooms = mGameManager.getAvailableZooms();
				
				if (mButReveal != null){
					mButReveal.setText(Integer.toString(nReveals));
				}
				
				if (mButZoom != null)
					mButZoom.setText(Integer.toString(nZooms));
			}
		});
			
	}
	
	/**
	 * Runs after one reveal hint has been spent. The first pass counts slots that are neither
	 * spaces nor already revealed, and sends back any letter the player had placed in them, so the
	 * revealed letter lands in an empty slot and no pool letter is lost. The second pass picks the
	 * pos-th such slot: with 5 candidates and a random value of 12, pos = 12 % 5 = 2 selects the
	 * third.
	 */
	private void revealLetter(){
		int nUnrevealedLetters = 0;
		int len = mButSolutionFixed.length;
		String strSolution = mGameData.getSolution();
		
		for (int i = 0; i < len; i++) {			
			if (!mButSolutionFixed[i] && strSolution.charAt(i) != ' '){
				nUnrevealedLetters++;				
				// to handle the case in which we have a partially filled solution and click the reveal button
				if (mButSolution[i].getVisibility() == View.VISIBLE){
					animateButtons(i, mButSolutionOriginalIndex[i], true, true);					
					mButSolution[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		
		if (nUnrevealedLetters != 0){
			Random random = new Random();
			int pos = Math.abs(random.nextInt()) % nUnrevealedLetters;	    

			for (int i = 0; i < len; i++) {			
				if (!mButSolutionFixed[i] && strSolution.charAt(i) != ' '){
					if (pos == 0){
						revealSingleLetter(i);
						return;
					}
					pos--;
				}
			}
		}
	}
	
	/**
	 * Takes the correct character for the slot from the uppercased solution and uses the first
	 * visible pool button with that text as the animation source; if none matches, pool index 0 is
	 * used. The slot is then marked fixed so it cannot be tapped away, and a full board is checked
	 * after the usual delay.
	 */
	private void revealSingleLetter(int index){
		String strSolution = mGameData.getSolution().toUpperCase();
		char c = strSolution.charAt(index);
		int nAnimStartIndex = 0;
		for (int i = 0; i < 14; i++){
			String strLetter = String.valueOf(mButLetters[i].getText());
			if (strLetter.contentEquals(String.valueOf(c)) && mButLetters[i].getVisibility() == View.VISIBLE){
				nAnimStartIndex = i;
				break;
			}
		}
		int nAnimStopIndex = index;

		insertSolutionLetterAtIndex(String.valueOf(c), nAnimStartIndex, index);
		mButLetters[nAnimStartIndex].setVisibility(View.INVISIBLE);
		animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);				
		mButSolutionFixed[index] = true;

		if (isSolutionFull()){
			checkSolutionDelayed();
		}
	}
	
	private void showFacebookMenu(){
		showFB();
	}
	
	/**
	 * Prepares and shows the congratulations dialog, then credits the level reward and marks the
	 * level completed. The next-level button reads back-to-menu on a pack's last level and is
	 * hidden on the last level of the last pack. The second button shows a cross-promotion
	 * message, rating text (shouldDisplayRating 1), other-apps text (-1), or nothing. Its click
	 * listener later chooses its action from this text.
	 */
	private void showSuccessScreen(){		
		SoundPlayer.playSound(GameActivity.this, SoundPlayer.sSuccess);
		GameManager gm = mGameManager;		
		int nPackLevels = gm.getPackLevelsNumber(mNPackIndex);
		boolean bLastLevel = false;

		if (mNLevelIndex+1 >= nPackLevels){
			mButNextLevel.setText(getString(R.string.back_to_menu));
			bLastLevel = true;
		}
		else{
			mButNextLevel.setText(getString(R.string.next_level));			
		}

		if (gm.getPacksNumber() == mNPackIndex+1 && bLastLevel){
			mButNextLevel.setVisibility(View.GONE);
		}
		else{
			mButNextLevel.setVisibility(View.VISIBLE);
		}		
		
		CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
		if (bLastLevel && mAppController.adManager().areCrossAdsEnabled()){
			AdManager adManager = AppController.getInstance().adManager();
			String msg = AdHelper.getCrossMessage(adManager.getCrossRewardTotalHints(crossAdManager), this);
			mButRateApp.setText(msg);
			mButRateApp.setVisibility(View.VISIBLE);
		}
		else{
			int displayRating = mAppController.shouldDisplayRating();

			if (displayRating == 1){
				String text = getString(R.string.rate_this_app);
				mButRateApp.setText(text);
				mButRateApp.setVisibility(View.VISIBLE);
			}else if (displayRating == -1){
				String text = getString(R.string.other_apps);
				mButRateApp.setText(text);
				mButRateApp.setVisibility(View.VISIBLE);
			}
			else if (gm.getPacksNumber() == mNPackIndex+1 && bLastLevel){
				/// last level of the last pack
				AdManager adManager = AppController.getInstance().adManager();
				String msg = AdHelper.getCrossMessage(adManager.getCrossRewardTotalHints(crossAdManager), this);
				mButRateApp.setText(msg);
				mButRateApp.setVisibility(View.VISIBLE);
			}
			else{
				mButRateApp.setVisibility(View.INVISIBLE);
			}
		}		
				
		mTextViewReceivedHint.setVisibility(View.GONE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		LinearLayout layoutDancing1 = (LinearLayout) mCongratsDialog.findViewById(R.id.layout_dancing1);
		LinearLayout layoutDancing2 = (LinearLayout) mCongratsDialog.findViewById(R.id.layout_dancing2);
		ImageView imageView = (ImageView) mCongratsDialog.findViewById(R.id.solution_image);
		ImageView mask = (ImageView) mCongratsDialog.findViewById(R.id.img_mask);
		
        // The picture side is 60% of the screen width, or 50% on screens 320 pixels wide or less;
        // 720 * 0.6 = 432. The mask gets the same size so it covers the picture exactly.
        double scaleFactor = 0.6;
        if (smallScreen()){
        	scaleFactor = 0.5;
        }
        
		int imgsize = (int) (metrics.widthPixels * scaleFactor);
		imageView.getLayoutParams().height = imgsize;
        imageView.getLayoutParams().width = imgsize;
        mask.getLayoutParams().height = imgsize;
        mask.getLayoutParams().width = imgsize;
		
		// The dialog reuses the drawable already in the game view instead of decoding the picture
		// again.
		imageView.setImageDrawable(mButImg1.getDrawable());
		if (Utils.isTablet(this)){
			double rat = 0.1;
			
			int margin = (int) (imgsize * rat);
			((RelativeLayout.LayoutParams)imageView.getLayoutParams()).setMargins(0, margin, 0, margin);
			((RelativeLayout.LayoutParams)mask.getLayoutParams()).setMargins(0, margin, 0, margin);
			((TextView) mCongratsDialog.findViewById(R.id.textView1)).setTextSize(getResources().getDimension(R.dimen.congrats_font_size));
			((TextView) mCongratsDialog.findViewById(R.id.textView2)).setTextSize(getResources().getDimension(R.dimen.congrats_font_size));
		}
				
		// Letter tiles assume at least 9 columns plus 2 of margin. A 720-pixel screen with short
		// answers gets 720 / 11 = 65 pixels per tile, while a 12-letter line gets 720 / 14 = 51.
		int numLetters = Math.max(mStrLine1.length(), mStrLine2.length());
		if (numLetters < 9){
			numLetters = 9;
		}
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		int size = (width / (numLetters + 2));

		layoutDancing1.removeAllViews();
		layoutDancing2.removeAllViews();
		Typeface tf = Typeface.create("Arial", Typeface.BOLD); 

		float fontSize = -1;
		
		// the font size is computed once from the first letter and reused for all
		for (int x = 0; x < mStrLine1.length(); x++)
		{
			TextView b1 = new TextView(this);
			String strText = Character.toString(mStrLine1.charAt(x)).toUpperCase();
			b1.setText(strText);
			if (strText.compareTo(" ") == 0){
				b1.setVisibility(View.INVISIBLE);
			}
			else{
				b1.setVisibility(View.VISIBLE);
			}
			if (tf != null)
				b1.setTypeface(tf);			
			layoutDancing1.addView(b1);
			b1.getLayoutParams().width = size;
			b1.getLayoutParams().height = size;
			b1.setGravity(Gravity.CENTER);
			b1.setBackgroundResource(R.drawable.btn_letter_congrats);
			b1.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)b1.getLayoutParams();
			params.setMargins(1, 0, 1, 0);
			
			// The size that fits a "W" into half a tile is computed once, from the first tile, and
			// reused so every letter on both lines has the same size.
			if (fontSize == -1){
				fontSize = adjustTextSizeSolution(b1.getPaint(), size / 2, size / 2, "W");
			}
			b1.setTextSize(fontSize);
		}
		for (int x = 0; x < mStrLine2.length(); x++)
		{
			TextView b1 = new TextView(this);
			String strText = Character.toString(mStrLine2.charAt(x)).toUpperCase();
			b1.setText(strText);
			if (strText.compareTo(" ") == 0){
				b1.setVisibility(View.INVISIBLE);
			}
			else{
				b1.setVisibility(View.VISIBLE);
			}
			
			b1.setTextSize(fontSize);
			if (tf != null)
				b1.setTypeface(tf);			
			layoutDancing2.addView(b1);
			b1.getLayoutParams().width = size;
			b1.getLayoutParams().height = size;
			b1.setGravity(Gravity.CENTER);

			b1.setBackgroundResource(R.drawable.btn_letter_congrats);
			b1.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)b1.getLayoutParams();
			params.setMargins(1, 0, 1, 0);
		}

		if (mLargeImageView != null)		
			mLargeImageView.setVisibility(View.INVISIBLE);
		mCongratsDialog.show();		

		boolean bAddHint = false; 

		// The reward is granted only on the first completion, so this check must come before
		// setLevelCompleted below. GameData numbers are 1-based, hence the subtraction to get
		// indices. addLevelReward reports whether a hint was actually added, and that drives the
		// "+1 hint" text.
		if (!mGameManager.isLevelCompleted(mGameData.getPackNumber() - 1, mGameData.getLevelNumber() - 1 )){			
			bAddHint = mGameManager.addLevelReward(mGameData.getLevelNumber());
		}
		
		if (bAddHint)
			mTextViewReceivedHint.setVisibility(View.VISIBLE);
		else
			mTextViewReceivedHint.setVisibility(View.GONE);
		// we update display even if we did not earn hints
		updateAssetsDisplay();

		mAppController.adManager().addNoAdCompletedGame();
		mGameManager.setLevelCompleted(mGameData.getPackNumber() - 1, mGameData.getLevelNumber() - 1);		
	}
	
	/**
	 * A width of 320 pixels or less counts as a small screen.
	 */
	private boolean smallScreen(){
		boolean bIsSmallScreen = false;
    	DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		if (dMetrics.widthPixels <= 320){
			bIsSmallScreen = true;
		}				
    	return bIsSmallScreen;
    }
	
	/**
	 * Refreshes the five purchase buttons with store prices, falling back to the helper's defaults
	 * when no real price is known. It then fits the longest price into 19% of a button's width and
	 * applies that size to all buttons. The sixth child, present only when the video button was
	 * added, gets the same size.
	 */
	private void updatePricesReveal(){
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers b = null;
		int nMaxLetters = 0;
		
		for (int i = 0; i < 5; i++){			
			String sku = purchaseHelper.SKUForRevealItem(i);
			String price = purchaseHelper.realPriceForSKU(sku);
			if (price == null){
				price = purchaseHelper.defaultPriceForSKU(sku);					
			}
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();	
			if (price.length() > nMaxLetters){
				nMaxLetters = price.length();
			}
		}
		
		// The width is measured on the last purchase button; all five come from the same layout,
		// so any of them gives the same width.
		b.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int size = (int) (b.getMeasuredWidth() * 0.19);
		
		/// adjust text size for bottom for all buttons
		Paint paint = b.getPaint();			
		float fontSize = adjustTextSizePrices(paint, nMaxLetters, size, size);
		for (int i = 0; i < 5; i++){
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setAmountTextSize(fontSize);
		}

		if (layoutBuyCoins.getChildCount() == 6){
			VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
			vungleBut.setAmountTextSize(fontSize);
		}
	}
	
	/**
	 * Does for the zoom dialog and zoom SKUs what updatePricesReveal does for reveals.
	 */
	private void updatePricesZoom(){
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyZoomDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers b = null;
		int nMaxLetters = 0;		
		for (int i = 0; i < 5; i++){			
			String sku = purchaseHelper.SKUForZoomItem(i);
			String price = purchaseHelper.realPriceForSKU(sku);
			if (price == null){
				price = purchaseHelper.defaultPriceForSKU(sku);					
			}
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();	
			if (price.length() > nMaxLetters){
				nMaxLetters = price.length();
			}
		}
		
		b.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int size = (int) (b.getMeasuredWidth() * 0.19);
		
		/// adjust text size for bottom for all buttons
		Paint paint = b.getPaint();			
		float fontSize = adjustTextSizePrices(paint, nMaxLetters, size, size);
		for (int i = 0; i < 5; i++){
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setAmountTextSize(fontSize);
		}

		if (layoutBuyCoins.getChildCount() == 6){
			VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
			vungleBut.setAmountTextSize(fontSize);
		}
	}
	
	/**
	 * Builds the reveal buy dialog once. It holds five purchase buttons whose tags 0 to 4 choose
	 * the pack in buyReveal, an optional video button appended as the sixth child, and a close
	 * button in the bottom layout. Text sizes fit the longest price into 19% and the longest label
	 * into 55% of the first button's measured width.
	 */
	private void initBuyRevealMenu(){
		mBuyRevealDialog = getBuyDialog(R.string.reveal_letter);
		
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers[] butList = new ButtonHelpers[5];
		String strText;
		String strPrice;
		int nMaxLettersPrice = 0;
		int nMaxLettersText = 0;
				
		for (int i = 0; i < 5; i++){
			butList[i] = (ButtonHelpers) getLayoutInflater().inflate(R.layout.custom_helper_button, layoutBuyCoins, false);
			// Builds a label such as "+18 hints", taking the amount for option i from the app
			// controller.
			strText = "+" + Integer.toString(mAppController.getBuyOptionNReveal(i)) + " " + getString(R.string.hints);
			String sku = purchaseHelper.SKUForRevealItem(i);
			strPrice = purchaseHelper.realPriceForSKU(sku);
									
			if (strPrice == null){
				strPrice = purchaseHelper.defaultPriceForSKU(sku);					
			}
		
			butList[i].setProperties(strText, strPrice);
			butList[i].setTag(i);			
			if (strPrice.length() > nMaxLettersPrice){
				nMaxLettersPrice = strPrice.length();
			}
			if (strText.length() > nMaxLettersText){
				nMaxLettersText = strText.length();
			}
			butList[i].updateDisplay();
						
			butList[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					int index = (Integer)v.getTag();
					buyReveal(index);		
				}					
			});
			layoutBuyCoins.addView(butList[i], i);				
		}
		
		butList[0].measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int width = butList[0].getMeasuredWidth();
		int sizePrice = (int) (width * 0.19);
		int sizeText = (int) (width * 0.55);
				
		/// adjust text size for bottom for all buttons
		Paint paint = butList[0].getPaint();			
		float fontSize1 = adjustTextSizePrices(paint, nMaxLettersPrice, sizePrice, sizePrice);
		float fontSize2 = adjustTextSizePrices(butList[0].getPaint(), nMaxLettersText, sizeText, sizeText);
		for (int i = 0; i < 5; i++){
			butList[i].setAmountTextSize(fontSize1);
			butList[i].setTextSize(fontSize2);
		}		
		
		if (AppController.getInstance().adManager().shouldDisplayVungle()){
			AdManager adManager = AppController.getInstance().adManager();			
			int neededVideos = adManager.getNeededVideosForReveal();
			addVungleButton(layoutBuyCoins, fontSize1, fontSize2, neededVideos, VUNGLE_FOR_REVEAL_VIDEO);
		}

		mButBuyRevealClose = (ButtonClose) getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false);
		mButBuyRevealClose.setText(getString(R.string.close));
		mButBuyRevealClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {		
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				mBuyRevealDialog.cancel();							
			}
		});

		LinearLayout layoutBottom = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layout_big);
		layoutBottom.addView(mButBuyRevealClose);	
		LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) mButBuyRevealClose.getLayoutParams();
		pp.setMargins(0, 0, 0, 15);			
		mButBuyRevealClose.setLayoutParams(pp);
		mBuyRevealDialog.setCancelable(true);
		
		TextView titleView = (TextView) mBuyRevealDialog.findViewById(R.id.textViewTitle);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The title size is a tenth of the screen width divided by the title length, with 22 as
		// the minimum. On a 720-pixel screen, 72 divided by a 12-character title gives 6, so 22 is
		// used.
		int fontSize = metrics.widthPixels / 10 / titleView.getText().length();
		if (fontSize < 22)
			fontSize = 22;
		titleView.setTextSize(fontSize);
	}
	
	/**
	 * Mirrors initBuyRevealMenu for zoom packs, using VUNGLE_FOR_ZOOM_VIDEO for the video button.
	 */
	private void initBuyZoomMenu(){				
		mBuyZoomDialog = getBuyDialog(R.string.zoom_title);
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyZoomDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers[] butList = new ButtonHelpers[5];
		String strText;
		String strPrice;
		int nMaxLettersPrice = 0;
		int nMaxLettersText = 0;
				
		for (int i = 0; i < 5; i++){

			butList[i] = (ButtonHelpers) getLayoutInflater().inflate(R.layout.custom_helper_button, layoutBuyCoins, false);
			strText = "+" + Integer.toString(mAppController.getBuyOptionNZoom(i)) + " " + getString(R.string.hints);
			String sku = purchaseHelper.SKUForZoomItem(i);
			strPrice = purchaseHelper.realPriceForSKU(sku);
									
			if (strPrice == null){
				strPrice = purchaseHelper.defaultPriceForSKU(sku);					
			}
		
			butList[i].setProperties(strText, strPrice);
			butList[i].setTag(i);			
			if (strPrice.length() > nMaxLettersPrice){
				nMaxLettersPrice = strPrice.length();
			}
			if (strText.length() > nMaxLettersText){
				nMaxLettersText = strText.length();
			}
			butList[i].updateDisplay();
						
			butList[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					int index = (Integer)v.getTag();
					buyZoom(index);		
				}					
			});
			layoutBuyCoins.addView(butList[i], i);				
		}
		
		butList[0].measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int width = butList[0].getMeasuredWidth();
		int sizePrice = (int) (width * 0.19);
		int sizeText = (int) (width * 0.55);
				
		/// adjust text size for bottom for all buttons
		Paint paint = butList[0].getPaint();			
		float fontSize1 = adjustTextSizePrices(paint, nMaxLettersPrice, sizePrice, sizePrice);
		float fontSize2 = adjustTextSizePrices(butList[0].getPaint(), nMaxLettersText, sizeText, sizeText);
		for (int i = 0; i < 5; i++){
			butList[i].setAmountTextSize(fontSize1);
			butList[i].setTextSize(fontSize2);
		}		
		
		if (AppController.getInstance().adManager().shouldDisplayVungle()){
			AdManager adManager = AppController.getInstance().adManager();			
			int neededVideos = adManager.getNeededVideosForZoom();
			addVungleButton(layoutBuyCoins, fontSize1, fontSize2, neededVideos, VUNGLE_FOR_ZOOM_VIDEO);
		}

		mButBuyZoomClose = (ButtonClose) getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false);
		mButBuyZoomClose.setText(getString(R.string.close));
		mButBuyZoomClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {			
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				mBuyZoomDialog.cancel();							
			}
		});

		LinearLayout layoutBottom = (LinearLayout) mBuyZoomDialog.findViewById(R.id.layout_big);
		layoutBottom.addView(mButBuyZoomClose);	
		LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) mButBuyZoomClose.getLayoutParams();
		pp.setMargins(0, 0, 0, 15);			
		mButBuyZoomClose.setLayoutParams(pp);
		mBuyZoomDialog.setCancelable(true);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		TextView titleView = (TextView) mBuyZoomDialog.findViewById(R.id.textViewTitle);
		int fontSize = metrics.widthPixels / 10 / titleView.getText().length();
		if (fontSize < 22)
			fontSize = 22;
		((TextView) mBuyZoomDialog.findViewById(R.id.textViewTitle)).setTextSize(fontSize);			
	}
	
	/**
	 * Builds the dialog shell shared by both buy menus. When videos are offered, a different,
	 * longer background image is set.
	 */
	private Dialog getBuyDialog(int titleStringId){
		Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_buy_coins);
		if (AppController.getInstance().adManager().shouldDisplayVungle()){
			((ImageView) dialog.findViewById(R.id.imageView1)).setImageResource(R.drawable.coins_background_long);
		}
		((TextView) dialog.findViewById(R.id.textViewTitle)).setTypeface(AppController.getFont());
		((TextView) dialog.findViewById(R.id.textViewTitle)).setText(titleStringId);
		((TextView) dialog.findViewById(R.id.textViewBuySubtitle)).setTypeface(AppController.getFont());
		
		return dialog;
	}
	
	/**
	 * Appends the rewarded-video button with the label "+1 hint" and the price "Nx", where N is
	 * the number of videos still needed. Its tag is -1, apart from the purchase indices 0 to 4. On
	 * click it reads the needed count again, since watched videos may have changed it, asks for
	 * confirmation, stores videoType in vungleVideoType and calls playVideo. VUNGLE_FOR_ZOOM_VIDEO
	 * means zoom; anything else means reveal.
	 */
	private void addVungleButton(LinearLayout parentlayout, float fontSize1, float fontSize2, final int neededVideos, final int videoType){
		VungleButton vungleButton =  (VungleButton) getLayoutInflater().inflate(R.layout.custom_vungle_button, parentlayout, false);
		String text = "+1 " + getString(R.string.hint);
		String price = Integer.toString(neededVideos) + "x";
		vungleButton.setProperties(text, price);
		vungleButton.setTag(-1);
		vungleButton.updateDisplay();
		vungleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				AdManager adManager = AppController.getInstance().adManager();
				int neededVideos;				
				if (videoType == VUNGLE_FOR_ZOOM_VIDEO){
					neededVideos = adManager.getNeededVideosForZoom();
				}
				else {
					neededVideos = adManager.getNeededVideosForReveal();
				}
				
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
				String message;
				if (neededVideos == 1){
					message = getString(R.string.videoad_ask_watch1);
				}
				else{
					String str1 = getString(R.string.videoad_ask_watch2);
					message = String.format(str1, neededVideos);
				}
				alertBuilder.setTitle(message);
				alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {		
						dialog.dismiss();
						vungleVideoType = videoType;
						playVideo();
					}
				});
				alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {		
						dialog.dismiss();						
					}
				});					
				alertBuilder.create().show();					
			}
		});		
		vungleButton.setAmountTextSize(fontSize1);
		vungleButton.setTextSize(fontSize2);
		parentlayout.addView(vungleButton);		
	}
	
	/**
	 * updateVungleButtons refreshes the video count before the dialog opens.
	 */
	private void showBuyReveal(){						
		updateVungleButtons();
		mBuyRevealDialog.show();
	}
	
	private void showBuyZoom(){
		updateVungleButtons();
		mBuyZoomDialog.show();
	}		
	
	/**
	 * Closes the dialog and starts the purchase for the tapped option. The request code comes back
	 * through onActivityResult, and the purchased counts arrive later as a ShoppingSuccessEvent.
	 * Indexes outside 0 to 4 are only logged.
	 */
	private void buyReveal(int index){
		ignoreResume = true;
		mBuyRevealDialog.cancel();
		switch (index){
		case 0:
			purchaseHelper.buyStuff("hints_reveal_6", nRequestReveal6, this);
			break;
		case 1:
			purchaseHelper.buyStuff("hints_reveal_18", nRequestReveal18, this);
			break;
		case 2:
			purchaseHelper.buyStuff("hints_reveal_40", nRequestReveal40, this);
			break;
		case 3:
			purchaseHelper.buyStuff("hints_reveal_100", nRequestReveal100, this);
			break;
		case 4:
			purchaseHelper.buyStuff("hints_reveal_300", nRequestReveal300, this);
			break;
		default:
			Log.e("*******", "invalid purchase option");	
			break;
		}									
	}
	
	/**
	 * Zoom counterpart of buyReveal, using the zoom SKUs and request codes.
	 */
	private void buyZoom(int index){
		ignoreResume = true;
		mBuyZoomDialog.cancel();						
		switch (index){
		case 0:
			purchaseHelper.buyStuff("hints_zoom_4", nRequestZoom4, this);
			break;
		case 1:
			purchaseHelper.buyStuff("hints_zoom_12", nRequestZoom12, this);
			break;
		case 2:
			purchaseHelper.buyStuff("hints_zoom_30", nRequestZoom30, this);
			break;
		case 3:
			purchaseHelper.buyStuff("hints_zoom_80", nRequestZoom80, this);
			break;
		case 4:
			purchaseHelper.buyStuff("hints_zoom_200", nRequestZoom200, this);
			break;
		default:
			Log.e("*******", "invalid purchase option");	
			break;
		}										
	}	
	
	/**
	 * Opens ShareOnFacebook with the picture's resource id. bHasJustStartedActivity makes the next
	 * onPause skip setting wasPaused.
	 */
	private void showFB(){		
		Intent postOnFacebookWallIntent = new Intent(GameActivity.this, ShareOnFacebook.class);
		String strPic = "@drawable/" + mGameData.getPicName();						
		int id1 = getResources().getIdentifier(strPic, "id", getPackageName());

		postOnFacebookWallIntent.putExtra("pic1", id1);				
		startActivity(postOnFacebookWallIntent);	
		bHasJustStartedActivity = true;
	}	
	
	/**
	 * Renders the current view of the picture into a square bitmap as tall as the image view. The
	 * picture is drawn through the view's image matrix, and the zoom mask, scaled to the square,
	 * is drawn over it. The result goes to the media store and is offered in a chooser. Writing
	 * needs storage permission; without it the permission is requested, and
	 * onRequestPermissionsResult calls share again once it is granted.
	 */
	private void share(){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);	    
	    
		Drawable drawable = mButImg1.getDrawable();
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		
		Matrix imageMatrix = mButImg1.getImageViewMatrix();
		
		int size = mButImg1.getHeight();
		Bitmap scaledImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas offscreenCanvas = new Canvas(scaledImage);
		offscreenCanvas.setMatrix(imageMatrix);
		offscreenCanvas.drawBitmap(bitmap, 0f, 0f, new Paint (Paint.DITHER_FLAG));
		offscreenCanvas.setMatrix(null);

		Matrix secondMatrix = new Matrix();					
		Bitmap maskBitmap = getDrawableCustom(R.drawable.zoom_mask).getBitmap();						
				
		// The mask scale makes its height equal the square: a 400-pixel mask on a 468-pixel view
		// gives 1.17.
		float sc = 1.0f * size / maskBitmap.getHeight();
		secondMatrix.postScale(sc, sc);
		offscreenCanvas.setMatrix(secondMatrix);
		offscreenCanvas.drawBitmap(maskBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));

		shareIntent.setType("image/jpg");
		if (hasExternalStoragePermission()){
			shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(scaledImage));
			startActivity(Intent.createChooser(shareIntent, "Share via..."));
			ignoreResume = true;
		}
		else{
			ActivityCompat.requestPermissions(this, 
				    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
				    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}		
	}
	
	private boolean hasExternalStoragePermission(){
		int permissionCheck = ContextCompat.checkSelfPermission(this, 
		        Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return (permissionCheck == PackageManager.PERMISSION_GRANTED);
	}
	
	/**
	 * A denied or cancelled request does nothing further, so the player has to tap share again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[]  permissions, int[] grantResults){
	    switch (requestCode) {
	        case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                share();
	            }
	            return;
	        }	        
	    }
	}
	
	/**
	 * Stores the bitmap in the media store under the title "Title" and returns the URI string from
	 * the insert, parsed as a Uri.
	 */
	public Uri getImageUri(Bitmap inImage) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
	    return Uri.parse(path);
	}

	/**
	 * Hint counts are loaded on start and saved on stop, so spending and purchases made here
	 * persist when the activity leaves the foreground.
	 */
	@Override
	protected void onStart(){
		super.onStart();
		mGameManager.loadUserAssets();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		mGameManager.saveUserAssets();		
	}

	/**
	 * Releases the picture held by the touch view and stops the idle timer before the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {		
		mButImg1.clear();		
		mInactivityTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Scales the paint's text size so that numCharacters average-width characters span
	 * widthPixels, taking the average from the ten-character sample. Two passes correct for
	 * non-linear measuring, then 3 is added; heightPixels is not read. At size 20 with a 150-pixel
	 * sample, 6 characters measure 90, so a 180-pixel target gives 180 / 90 * 20 = 40, and 43
	 * after a linear second pass. The paint is changed in place.
	 */
	public static Paint adjustTextSize(Paint paint, int numCharacters, int widthPixels, int heightPixels){
		float textSize = MEASURE_SAMPLE_TEXT.length();				

		float width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters / textSize;		
		float newSize = (int) (widthPixels / width  * paint.getTextSize());									
		paint.setTextSize(newSize);

		width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters / textSize;		
		newSize = (int) (widthPixels / width  * paint.getTextSize());
		newSize += 3; 
		paint.setTextSize(newSize);

		return paint;
	}	
	
	/**
	 * Uses the same two-pass fit but returns the size in scaled pixels, dividing by scaledDensity,
	 * because TextView.setTextSize(float) takes sp. With a density of 2, the 43 from
	 * adjustTextSize becomes 21.5. The paint keeps the first-pass size.
	 */
	public float adjustTextSizePrices(Paint paint, int numCharacters, int widthPixels, int heightPixels){
		float textSize = MEASURE_SAMPLE_TEXT.length();		
		float width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters / textSize;		
		float newSize = (int) (widthPixels / width  * paint.getTextSize());									
		paint.setTextSize(newSize);

		width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters / textSize;		
		newSize = (int) (widthPixels / width  * paint.getTextSize());
		newSize += 3; 
		DisplayMetrics dMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dMetrics);		
		return newSize / dMetrics.scaledDensity;
	}	
	
	/**
	 * Fits a single glyph into a box. A first pass sizes "W" to the box; then only the first
	 * character of letter is measured at that size, and the smaller of the width and height fits
	 * is taken and converted to sp. For a 30-pixel box, a "W" 15 wide and 12 tall at size 20 gives
	 * min(40, 50) = 40 before conversion.
	 */
	public float adjustTextSizeSolution(Paint paint, int widthPixels, int heightPixels, String letter){

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);		

		Rect bounds = new Rect();
		paint.getTextBounds("W", 0, 1, bounds);
		float width = bounds.width();
		float height = bounds.height();

		float newSizeW = (int) (widthPixels / width  * paint.getTextSize());									
		float newSizeH = (int) (heightPixels / height  * paint.getTextSize());

		paint.setTextSize(Math.min(newSizeH, newSizeW));

		paint.getTextBounds(letter, 0, 1, bounds);	
		width = bounds.width();
		height = bounds.height();

		newSizeW = (int) (widthPixels / width  * paint.getTextSize());									
		newSizeH = (int) (heightPixels / height  * paint.getTextSize());					

		float newSize = Math.min(newSizeW, newSizeH); 
		return newSize / dMetrics.scaledDensity;
	}	
	
	/**
	 * Sizes nearly every view from the screen metrics. It must run after loadGame, because it
	 * reads the split lines, the solution buttons and the background rows, and after the dialogs
	 * exist, because it sets their button text sizes.
	 */
	private void resizeUIElements(){			
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// title bar height, at least a tenth of the screen height
		int oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();
		if (oldH < metrics.heightPixels / 10){
			RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.linearLayoutSelectLevelTop);
			layoutTitle.getLayoutParams().height = metrics.heightPixels / 10;
		}		
		
		// title 
		mTextTitle.getLayoutParams().height = (int) (metrics.heightPixels * 0.135);
		float aspect_ratio = (float) (1.0 * getResources().getDrawable(R.drawable.level_badge).getIntrinsicWidth() / getResources().getDrawable(R.drawable.level_badge) .getIntrinsicHeight());		
		mTextTitle.getLayoutParams().width = (int) (mTextTitle.getLayoutParams().height * aspect_ratio);
				
		// image
		int width = getPictureDisplaySize();			
		// The category band's width and height derive from the picture width. The picture wrapper
		// gets bottom padding of 65% of the band height, and the band is hidden when categories
		// are off.
		int background_category_width = (int) (1.3703703703703705 * width);
		int background_category_height = (int) (0.14954954954954955 * background_category_width);

		mButImg1.getLayoutParams().width = width;
		mButImg1.getLayoutParams().height = width;
		imgMask.getLayoutParams().width = width;
		imgMask.getLayoutParams().height = width;
		findViewById(R.id.image_but1_wrapper).setPadding(0, 0, 0, (int) (background_category_height * 0.65));
			
		// category 	
		if (GlobalDefines.shouldDisplayCategory(this)){		
			mTextViewCategory.getLayoutParams().width = background_category_width;
			mTextViewCategory.getLayoutParams().height = background_category_height;
			mTextViewCategory.setPadding(0, 0, 0, (int) (background_category_height * 0.11));		
			mTextViewCategory.setTypeface(AppController.getFont());		
			float catViewfontSize = adjustTextSizeSolution(mTextViewCategory.getPaint(), background_category_width / 2, background_category_height / 3, (String)mTextViewCategory.getText());		
			mTextViewCategory.setTextSize(catViewfontSize);
		}
		else{
			mTextViewCategory.setVisibility(View.INVISIBLE);
		}
		
		// flag 
		int flagW = width / 8;
		// The flag is an eighth of the picture width wide, and its height is 0.66625 of that
		// width.
		int flagH = (int) (0.66625 * flagW);
		mImageViewFlag.getLayoutParams().width = flagW;
		mImageViewFlag.getLayoutParams().height = flagH;
		
		// Facebook, reveal, zoom
		int upperButtonsWidth = (int) (metrics.widthPixels * .12);
		// Upper buttons are 12% of the screen width with a 114:80 height ratio; a 720-pixel screen
		// gives 86 wide and 86 * 114 / 80 = 122 tall. Their counts are pushed down by 62% of that
		// height through top padding.
		int upperButtonsHeight = (int) (upperButtonsWidth * 114 / 80.0);
		
		mButFacebook.setTypeface(AppController.getFontHelvetica());
		float bufFbFontSize = adjustTextSizeSolution(mButFacebook.getPaint(), (int)(upperButtonsWidth * 0.5), (int)(upperButtonsHeight * 0.5), "f");	
		mButFacebook.getLayoutParams().width = upperButtonsWidth;
		mButFacebook.getLayoutParams().height = upperButtonsHeight;
		mButFacebook.setTextSize(bufFbFontSize);
				
		mButVideoForCoins.getLayoutParams().width = upperButtonsWidth;
		mButVideoForCoins.getLayoutParams().height = upperButtonsHeight;
		
		int paddingTop = (int) (upperButtonsHeight * .62);
		ImageView butZoom = (ImageView) findViewById(R.id.imageView_but_zoom);
		butZoom.getLayoutParams().width = upperButtonsWidth;
		butZoom.getLayoutParams().height = upperButtonsHeight;
		mButZoom.setPadding(0, paddingTop, 0, 0);
		
		ImageView butReveal = (ImageView) findViewById(R.id.imageView_but_reveal);
		butReveal.getLayoutParams().width = upperButtonsWidth;
		butReveal.getLayoutParams().height = upperButtonsHeight;
		mButReveal.setPadding(0, paddingTop, 0, 0);
		
		// letters buttons 
		width = metrics.widthPixels / 8;	
		// Pool buttons are an eighth of the screen width, 90 pixels on a 720 screen. The container
		// holds two such rows plus 10 pixels.
		for (int i = 0; i < mButLetters.length; i++) {
			mButLetters[i].getLayoutParams().width = width;
			mButLetters[i].getLayoutParams().height = width;
		}	
								
		int solutionHeight = width * 2 + 10;		
		mSolutionContainer.getLayoutParams().height = solutionHeight;
				
		int nCount = Math.max(mStrLine1.length(), mStrLine2.length());
		if (nCount < 9){
			nCount = 9;
		}
		// Slot size uses the same 9-column minimum as the congratulations dialog: 720 / 11 = 65.
		// Space slots, whose backgrounds are invisible, get half that width, 32.
		int solSize = metrics.widthPixels / (nCount + 2);
		
		float fontSizeSol = adjustTextSizeSolution(mButSolution[0].getPaint(), (int)(solSize * 0.6), (int)(solSize * 0.6), "W");
		
		// Row-one buttons share indices with row-one backgrounds. Row-two buttons are offset by
		// lenRow1 + 1 to skip the dummy, which itself is never resized.
		int lenRow1 = mLayoutSolutionBackground1.getChildCount();
		for (int i = 0; i < lenRow1; i++) {
			int w;
			if (mLayoutSolutionBackground1.getChildAt(i).getVisibility() == View.INVISIBLE){				
				w = solSize / 2;				
			}
			else { 
				w = solSize;
			}						
			mButSolution[i].getLayoutParams().width = w;
			mButSolution[i].getLayoutParams().height = solSize;
			mButSolution[i].setTextSize(fontSizeSol);
		}

		for (int i = 0; i < mLayoutSolutionBackground2.getChildCount(); i++) {
			int w;
			if (mLayoutSolutionBackground2.getChildAt(i).getVisibility() == View.INVISIBLE){				
				w = solSize / 2;				
			}
			else { 
				w = solSize;
			}
			mButSolution[i + lenRow1 + 1].getLayoutParams().width = w;
			mButSolution[i + lenRow1 + 1].getLayoutParams().height = solSize;	
			mButSolution[i + lenRow1 + 1].setTextSize(fontSizeSol);
		}

		for (int i = 0; i < mLayoutSolutionBackground1.getChildCount(); i++) {
			int w;
			if (mLayoutSolutionBackground1.getChildAt(i).getVisibility() == View.INVISIBLE){				
				w = solSize / 2;				
			}
			else { 
				w = solSize;
			}
			mLayoutSolutionBackground1.getChildAt(i).getLayoutParams().width = w;
			mLayoutSolutionBackground1.getChildAt(i).getLayoutParams().height = solSize;
		}

		for (int i = 0; i < mLayoutSolutionBackground2.getChildCount(); i++) {
			int w;
			if (mLayoutSolutionBackground2.getChildAt(i).getVisibility() == View.INVISIBLE){				
				w = solSize / 2;				
			}
			else { 
				w = solSize;
			}
			mLayoutSolutionBackground2.getChildAt(i).getLayoutParams().width = w;
			mLayoutSolutionBackground2.getChildAt(i).getLayoutParams().height = solSize;
		}
		
		float titleFontSize = adjustTextSizeSolution(mTextTitle.getPaint(), metrics.heightPixels / 22, metrics.heightPixels / 22, (String)mTextTitle.getText());
		// Titles longer than two characters, such as level 100, get 70% of the fitted size.
		if (mTextTitle.getText().length() > 2){			
			mTextTitle.setTextSize((float)(titleFontSize * 0.7));
		}
		else{
			mTextTitle.setTextSize(titleFontSize);
		} 
			
		float fontSize = Utils.getTitleTextSize(this);
		for (int i = 0; i < mButLetters.length; i++) {
			mButLetters[i].setTextSize(fontSize);
		}
		
		float fontSize1 = metrics.widthPixels / 50;
		if (fontSize1 < 18){
			fontSize1 = 18;
		}
		
		// Hint counts are fitted as the glyph "6" in a box 20% of the upper button height.
		float fontSizeRevealZoom = adjustTextSizeSolution(mButZoom.getPaint(), (int)(upperButtonsHeight * 0.2), (int)(upperButtonsHeight * 0.2), "6");
				
		if (Utils.isTablet(this)){
			mButNextLevel.setTextSize(fontSize1 + 1);
			mButRateApp.setTextSize(fontSize1 + 1);
		}
		else{
			mButNextLevel.setTextSize(fontSize1);
			mButRateApp.setTextSize(fontSize1);
		}		
				
		mButBuyRevealClose.setTextSize((int)fontSize1);
		mButBuyZoomClose.setTextSize((int)fontSize1);				
		mButZoom.setTextSize(fontSizeRevealZoom);
		mButReveal.setTextSize(fontSizeRevealZoom);		
	}
	
	private int getPictureDisplaySize(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (int) (metrics.widthPixels * IMAGE_PERCENT_OF_SCREEN);		
	}
	
	/**
	 * Creates the full-screen, non-cancelable dialog once and wires its two buttons;
	 * showSuccessScreen fills it for each level. The title band is at least a tenth of the screen
	 * height.
	 */
	private void initCongratsDialog(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mCongratsDialog = new Dialog(this, android.R.style.Theme);		
		mCongratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		mCongratsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mCongratsDialog.setContentView(R.layout.dialog_congrats);
		
		((TextView) mCongratsDialog.findViewById(R.id.textView1)).setTypeface(AppController.getFont());
		((TextView) mCongratsDialog.findViewById(R.id.textViewTitle)).setTypeface(AppController.getFont());
		((TextView) mCongratsDialog.findViewById(R.id.textViewTitle)).setTextSize(Utils.getTitleTextSize(this));
		
		LinearLayout layoutTitle = (LinearLayout) mCongratsDialog.findViewById(R.id.layoutTitle);
		int oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();
		int titleHeight = oldH;
		if (oldH < metrics.heightPixels / 10){
			titleHeight = metrics.heightPixels / 10;
		}		
		layoutTitle.getLayoutParams().height = titleHeight;
		
		mTextViewReceivedHint = (TextView) mCongratsDialog.findViewById(R.id.textView2);
		mTextViewReceivedHint.setTypeface(AppController.getFont()); 		
		String strAndReceived = "+1 " + getString(R.string.hint);
		mTextViewReceivedHint.setText(strAndReceived);
		
		LinearLayout layoutNextLevel = (LinearLayout) mCongratsDialog.findViewById(R.id.layoutButton);
		mButRateApp = (ButtonYellowBuy) getLayoutInflater().inflate(R.layout.custom_buy_button, layoutNextLevel, false);
		mButRateApp.setText(getString(R.string.rate_this_app));
		// The click decides from the button's current text, set by showSuccessScreen. Text
		// containing the latest-game string opens the cross-promotion; text equal to the
		// other-apps string loads the next level and shows more apps; anything else takes the
		// rating path.
		mButRateApp.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				String text = getString(R.string.latest_word_game);
				String textOtherApps = getString(R.string.other_apps);
				if (mButRateApp.getText().contains(text)){
					AdManager adManager = AppController.getInstance().adManager();
					CrossAdManager crossManager = AppController.getInstance().crossAdManager();				
					int hints = adManager.getCrossRewardTotalHints(crossManager);
					// The hint reward is given only when the message contains "(+", and the
					// promotion is marked rewarded only when the hint count is positive. The
					// activity then finishes.
					if (mButRateApp.getText().contains("(+")){						
						AdHelper.giveReward(hints);
						updateAssetsDisplay();
					}
				
					mCongratsDialog.cancel();
					String URL = crossManager.getCrossURL();
					AdHelper.downloadCrossAp(URL, GameActivity.this);					
					crossManager.markAsVisited(URL);
					if (hints > 0){
						crossManager.markAsRewarded();
					}
					finish();
				}else if (textOtherApps.compareTo(mButRateApp.getText()) == 0){
					mCongratsDialog.cancel();
					loadNextLevel();
					showMoreApps();
				}else{
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					// The skip-ad flag and the rated state are saved, and the next level is loaded
					// before the rating page opens, so the board is ready on return.
					AppController.getInstance().adManager().setSkipAd(true);
					mCongratsDialog.cancel();	
					mAppController.saveUserRatedApp();
					loadNextLevel();				
					Intent intent = new Intent(Intent.ACTION_VIEW);                    
					String ratingURL = AppController.getInstance().adManager().getRatingRedirect(); 
					intent.setData(Uri.parse(ratingURL));
					startActivity(intent);										
				}				

			}
		});
		mButRateApp.setVisibility(View.INVISIBLE);
		layoutNextLevel.addView(mButRateApp);							        			        

		mButNextLevel = (ButtonYellowBuy) getLayoutInflater().inflate(R.layout.custom_buy_button, layoutNextLevel, false);
		mButNextLevel.setText(getString(R.string.next_level));
		mButNextLevel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {		
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				GameManager gm = mGameManager;
				int nPackLevels = gm.getPackLevelsNumber(mNPackIndex);				
				mCongratsDialog.cancel();					
				// On a pack's last level this button finishes the activity rather than moving into
				// the next pack.
				if (mNLevelIndex+1 >= nPackLevels){
					finish();
				}
				else{
					loadNextLevel();					
				}												
			}
		});
		layoutNextLevel.addView(mButNextLevel);
		mCongratsDialog.setCancelable(false);	
	}
	
	/**
	 * Advances to the next level, or to level 0 of the next pack at a pack's end, and does nothing
	 * after the last level of the last pack. The per-slot arrays are reallocated for the new
	 * solution length and all pool buttons are made visible before loadGame rebuilds the board.
	 * resizeUIElements must follow, because the slots are new views.
	 */
	private void loadNextLevel(){
		GameManager gm = mGameManager;
		int nPackLevels = gm.getPackLevelsNumber(mNPackIndex);				

		if (mNLevelIndex+1 >= nPackLevels){
			if (mNPackIndex+1 < gm.getPacksNumber()){
				mNPackIndex++;
				mNLevelIndex = 0;				
			}
			else{
				return;
			}
		}
		else{	  
			mNLevelIndex++;			
		}

		mGameData = gm.getGameData(mNPackIndex, mNLevelIndex);
		int len = mGameData.getSolutionLength();
		mButSolution = new ButtonSolution[len];
		mButSolutionOriginalIndex = new int[len];
		mButSolutionFixed = new boolean[len];
		for (int i = 0; i < len; i++)
			mButSolutionFixed[i] = false; 

		for (int i= 0; i < 14; i++){
			mButLetters[i].setVisibility(View.VISIBLE);
		}

		loadGame();    	    
		resizeUIElements();
	}
	
	/**
	 * Returns a power-of-two sample size from the screen width. With size = 2 * widthPixels below
	 * 2000, the exponent is the rounded base-0.5 log of size / 2000. A 480 screen gives 0.48 and
	 * exponent round(1.06) = 1, so scale 2; a 720 screen gives 0.72 and exponent round(0.47) = 0,
	 * so scale 1. Widths of 1000 and above always give 1.
	 */
	private int getDecodeScale(){
		int scale = 1;
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int size = metrics.widthPixels * 2;
		
		if (2000 > size){						 
			scale = (int) Math.pow(2, Math.round(Math.log(size / (double) 2000) / Math.log(0.5)));
		}				
	
    	return scale;
    }
	
	/**
	 * Decodes a resource scaled toward max_size and returns it on a white canvas with a 2-pixel
	 * border, a translucent white strip from 85% to 95% of the height, and the photo credit text.
	 * The sample size is 2 raised to the rounded base-0.5 log of max_size over the larger side;
	 * 500 over 2000 gives 2^2 = 4.
	 */
	private Bitmap decodeFile(int id, int max_size) {

		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	    boundsOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(getResources(), id, boundsOptions);
	    int scale = 1;
	    if (boundsOptions.outHeight > max_size || boundsOptions.outWidth > max_size) {
	        scale = (int) Math.pow(2, Math.round(Math.log(max_size / (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
	    }
		
		BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
		scaleOptions.inSampleSize = scale;		
		Bitmap image_src = BitmapFactory.decodeResource(getResources(), id, scaleOptions);

		int margin = 2;
		Bitmap cs = Bitmap.createBitmap(image_src.getWidth() + 2 * margin, image_src.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);        		
		Canvas comboImage = new Canvas(cs);
		Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        comboImage.drawPaint(paint);        
		comboImage.drawBitmap(image_src, margin, margin, null);
		
		//  Semi transparent white background
        paint.setAlpha(125);
        Rect r = new Rect((int)(comboImage.getWidth() * 0.03), (int)(image_src.getHeight() * 0.85), (int) (image_src.getWidth() - comboImage.getWidth() * 0.03), (int) (image_src.getHeight() * 0.95));
        comboImage.drawRect(r, paint);
        
        paint.setAlpha(255);
        
        DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int fontSize = (int) (metrics.widthPixels * 0.02);
        if (fontSize > 8)
        	fontSize = 8;
               
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        Typeface tf = Typeface.create("Arial", Typeface.NORMAL);
		if (tf != null)
			paint.setTypeface(tf);
        String strText = mGameData.getStrCopyrightPhoto();
        int ypos = (int) (image_src.getHeight() * 0.92);        
    
        // adjustTextSize replaces the 8-pixel cap set above, fitting the credit into 90% of the
        // canvas width.
        paint = adjustTextSize(paint, strText.length(), (int)(comboImage.getWidth() * 0.9), (int)(comboImage.getWidth() * 0.9));
        comboImage.drawText(strText, (float)(comboImage.getWidth() * 0.05), ypos, paint);
		
		return cs;
	}
	
	/**
	 * Splits the answer into two display lines at a word boundary when it has more than 9
	 * characters and contains a space; otherwise it stays on one line. Words join line one while
	 * adding the next keeps it under half the total length. The first word that breaks this is
	 * added only if that makes the lines more even. For "THE BIG APPLE TREE" (18): "THE BIG" is 7;
	 * adding "APPLE" gives 12 vs 6 (difference 6) against 7 vs 11 (4), so line two is "APPLE
	 * TREE".
	 */
	public void splitSolution(String strSolution){
		int nSolutionLetters = strSolution.length();		

		mStrLine1 = "";
		mStrLine2 = "";

		if (nSolutionLetters <= 9){
			mStrLine1 = strSolution;
			mStrLine2 = "";
		}
		else{					
			if (strSolution.contains(" ")){
				String[] words = strSolution.split(" ");
				int nCenterIndex = nSolutionLetters / 2;							

				int nWords = words.length;
				int i = 0;				
				while (i < nWords-1){
					mStrLine1 = mStrLine1.concat(words[i]);

					if ( mStrLine1.length() + words[i+1].length() < nCenterIndex ){
						mStrLine1 = mStrLine1.concat(" ");
						i++;
						continue;
					}
					else{         	
						int size1 = mStrLine1.length() + words[i+1].length();
						int size2 = nSolutionLetters - size1;
						int delta1 = Math.abs(size1 - size2);

						size1 = mStrLine1.length();            
						size2 = nSolutionLetters - size1;
						int delta2 = Math.abs(size1 - size2);
						if (delta1 < delta2){
							mStrLine1 = mStrLine1.concat(" ");
							mStrLine1 = mStrLine1.concat(words[i+1]);
							i++;
						}
						break;
					}   
				}
				
				// i points at the last word placed in line one, so it is advanced before the
				// remaining words are collected into line two.
				i++;
				while (i < nWords){
					mStrLine2 = mStrLine2.concat(words[i]);
					mStrLine2 = mStrLine2.concat(" ");
					i++;
				}
				
				mStrLine1 = mStrLine1.trim();
				mStrLine2 = mStrLine2.trim();
			}
			else{
				mStrLine1 = strSolution ;
				mStrLine2 = "";
			}
		}
	}
	
	/**
	 * Looks up the category key, ignoring case, and returns its localised string. Unknown keys
	 * give an empty string.
	 */
	public String getTranslatedCategory(String strCategory){
				
		return strCategory.equalsIgnoreCase("brand") ? getString(R.string.brand) :
			strCategory.equalsIgnoreCase("character") ? getString(R.string.character) : 
			strCategory.equalsIgnoreCase("city") ? getString(R.string.city) : 
			strCategory.equalsIgnoreCase("country") ? getString(R.string.country) : 
			strCategory.equalsIgnoreCase("celebrity") ? getString(R.string.celebrity) : 
			strCategory.equalsIgnoreCase("movie") ? getString(R.string.movie) : 
			strCategory.equalsIgnoreCase("movie_") ? getString(R.string.movie_) : 
			strCategory.equalsIgnoreCase("music") ? getString(R.string.music) : 
			strCategory.equalsIgnoreCase("sport") ? getString(R.string.sport) : 
			strCategory.equalsIgnoreCase("technology") ? getString(R.string.technology) : 
			strCategory.equalsIgnoreCase("toy") ? getString(R.string.toy) :
			strCategory.equalsIgnoreCase("tv") ? getString(R.string.tv) :
			strCategory.equalsIgnoreCase("game") ? getString(R.string.game) : "";  
	}
	
	/**
	 * Returns the flag drawable for the device language code, or -1 for languages without one.
	 */
	public int getFlagResId(){
		int resId = -1;
		Locale loc = Locale.getDefault();
		String code = loc.getLanguage();		
		
		if (code.compareToIgnoreCase("es") == 0){
			resId = R.drawable.flag_es;			
		}else if (code.compareToIgnoreCase("ru") == 0){
			resId = R.drawable.flag_ru;			
		}else if (code.compareToIgnoreCase("de") == 0){
			resId = R.drawable.flag_de;			
		}else if (code.compareToIgnoreCase("it") == 0){
			resId = R.drawable.flag_it;			
		}else if (code.compareToIgnoreCase("nl") == 0){
			resId = R.drawable.flag_nl;			
		}
		else if (code.compareToIgnoreCase("fr") == 0){
			resId = R.drawable.flag_fr;			
		}
		
		return resId;
	}
	
	/**
	 * Taps are ignored once every slot is filled. Otherwise the letter is hidden in the pool,
	 * placed in the first free slot together with its pool tag, and animated across. A board that
	 * becomes full is checked after the delay, and each accepted tap restarts the idle timer.
	 */
	private View.OnClickListener mLettersButtonListener = new View.OnClickListener() {          
		public void onClick(View view) {
			SoundPlayer.playSound(GameActivity.this, SoundPlayer.sLetterTap);
			if (!isSolutionFull()){
				String strText = (String)((Button)view).getText();
				view.setVisibility(View.INVISIBLE);
				int newPos = insertSolutionLetter(strText, (Integer) view.getTag());
				int nAnimStartIndex = (Integer) view.getTag();
				int nAnimStopIndex = newPos;
				animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);					
								
				if (isSolutionFull()){									
					checkSolutionDelayed();
				}
				setInactivityTimer();
			}	            
		}
	};	
	
	/**
	 * Only a visible slot not fixed by a reveal reacts. Space slots and the dummy are never made
	 * visible, so they ignore taps. The letter animates back to the pool button recorded in
	 * mButSolutionOriginalIndex, and the slot is hidden.
	 */
	private View.OnClickListener mSolutionButtonListener = new View.OnClickListener() {        
		public void onClick(View view) {
			int nIndex = (Integer) view.getTag();
			if (mButSolutionFixed[nIndex] == false && mButSolution[nIndex].getVisibility() == View.VISIBLE){
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);				
				animateButtons(nIndex, mButSolutionOriginalIndex[nIndex], true, true);	
				mButSolution[nIndex].setVisibility(View.INVISIBLE);	
			}			
		}
	};
	
	/**
	 * True when the answer has at least 14 non-space characters, as many as the pool has buttons.
	 */
	private boolean isSolution14chars(String sol){
		boolean result = false;
		if (sol.length() >= 14){
			int len = sol.length();
			int count = 0;
			for (int i = 0; i < len; i++){
				if (sol.charAt(i) != ' '){
					count++;
				}
			}
			if (count >= 14){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Tries the default video network first and the other as a fallback. A try-later toast appears
	 * only when neither has an ad ready. ignoreResume is set either way.
	 */
	private void playVideo(){			
		VideoAdType defaultVideoType = mAppController.adManager().getDefaultVideoType();		
		
		if ( defaultVideoType == VideoAdType.AD_COLONY){
			boolean videoPlayed = playAdColonyVideo();
			if (!videoPlayed){
				boolean videoPlayed2 = playVungleVideo();
				if (!videoPlayed2){
					Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
				}
			}
		}
		else{
			boolean videoPlayed = playVungleVideo();
			if (!videoPlayed){
				boolean videoPlayed2 = playAdColonyVideo();
				if (!videoPlayed2){
					Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
				}
			}
		}
		
		ignoreResume = true;
	}
	
	/**
	 * Plays a rewarded Vungle ad only when play services are available and an ad is playable for
	 * the configured placement, closing both buy dialogs first. Earlier listeners are cleared, so
	 * a single listener calls rewardUser once per successful view. Returns false when no ad could
	 * start.
	 */
	private boolean playVungleVideo(){
		boolean result = true;
		VunglePub vunglePub = VunglePub.getInstance();
		String adId = GlobalDefines.getVungleRewardedID(this); 
		
		if (playServicesAvailable && vunglePub.isAdPlayable(adId)){
			if (mBuyZoomDialog != null)
				mBuyZoomDialog.cancel();
			if (mBuyRevealDialog != null)
				mBuyRevealDialog.cancel();
						
			VunglePub.getInstance().clearEventListeners();
			VunglePub.getInstance().addEventListeners(new VungleAdEventListener() {								
				@Override
				public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
				}
				@Override
				public void onAdStart(@NonNull String placementReferenceId) {
				}
				@Override
				public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
				}
				@Override
				public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView,
						boolean wasCallToActionClicked) {
					if (wasSuccessfulView){
						rewardUser();
					}
				}
			});			
			VunglePub.getInstance().playAd(adId, vunglePub.getGlobalAdConfig()); 
		}
		else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Counts one finished video toward the hint type in vungleVideoType. When the needed count
	 * reaches zero, one hint is granted and the counter is reset; with 3 needed, three completed
	 * videos give one hint. It may run on an ad SDK thread, so the dialogs and the display update
	 * are posted to the UI thread. Without an award, it offers to play another video at once.
	 */
	private void rewardUser(){
		boolean hintAwarded = false;
		GameManager gm = AppController.getInstance().getGameManager();
		AdManager adManager = AppController.getInstance().adManager();
					
		if (vungleVideoType == VUNGLE_FOR_ZOOM_VIDEO){
			adManager.substractVideosForZoom();
			if (adManager.getNeededVideosForZoom() == 0){
				gm.addZooms(1);
				adManager.resetVideosForZoom();
				hintAwarded = true;
			}
		}
		else{
			adManager.substractVideosForReveal();
			if (adManager.getNeededVideosForReveal() == 0){
				gm.addReveals(1);
				adManager.resetVideosForReveal();
				hintAwarded = true;					
			}
		}
			
		if (hintAwarded){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateAssetsDisplay();
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
					alertBuilder.setTitle(getString(R.string.videoad_award));
					alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {		
							dialog.dismiss();
						}
					});
					alertBuilder.create().show();
				}
			});
		}
		else{
			runOnUiThread (new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
					alertBuilder.setTitle(getString(R.string.videoad_another));
					alertBuilder.setPositiveButton(R.string.videoad_watch_now, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {		
							dialog.dismiss();
							playVideo();
						}
					});			
					alertBuilder.setNegativeButton(R.string.videoad_later, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {		
						dialog.dismiss();
					}
					});			
					alertBuilder.create().show();
				}
			});	
		}
	}

	
	/**
	 * Shows the cached interstitial only when the listener has marked it ready, then requests the
	 * next one. The reward arrives through the listener registered in initAdColony.
	 */
	private boolean playAdColonyVideo(){
		boolean result = true;
		if (adColonyInterstitialReady){
			if (mBuyZoomDialog != null)
				mBuyZoomDialog.cancel();
			if (mBuyRevealDialog != null)
				mBuyRevealDialog.cancel();
			adColonyAd.show();
			adColonyInterstitialReady = false;
			requestNewAdColonyInterstitial();
		}
		else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Refreshes the "Nx" price of the video button, only in the dialog that matches the last
	 * chosen video type. Before any video has been chosen, that is the reveal dialog.
	 */
	private void updateVungleButtons(){
		AdManager adManager = AppController.getInstance().adManager();
		int neededVideos;
		Dialog buyDialog;
		if (vungleVideoType == VUNGLE_FOR_ZOOM_VIDEO){
			buyDialog = mBuyZoomDialog;
			neededVideos = adManager.getNeededVideosForZoom();
		}
		else{
			buyDialog = mBuyRevealDialog;
			neededVideos = adManager.getNeededVideosForReveal();
		}
		
		if (buyDialog != null){
			LinearLayout layoutBuyCoins = (LinearLayout) buyDialog.findViewById(R.id.layoutBuyButtons);
			if (layoutBuyCoins.getChildCount() == 6){
				VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
				vungleBut.setPrice(Integer.toString(neededVideos) + "x");
				vungleBut.updateDisplay();
			}
		}		
	}

    /**
     * Stores the level number, pack number and zoom level in the shared GlobalPrefs. Only one
     * entry is kept, so opening another level overwrites it.
     */
    private void saveZoomState(){
    	SharedPreferences prefs = getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
    	prefs.edit().putInt("lastLevel", mGameData.getLevelNumber()).commit();
    	prefs.edit().putInt("lastPack", mGameData.getPackNumber()).commit();
    	prefs.edit().putInt("lastZoom", currentZoomLevel).commit();
    }    
    
    /**
     * Restores the saved zoom when the stored level and pack numbers equal this level's, and
     * disables the zoom button at level 4.
     */
    private void loadZoomState(){
    	SharedPreferences prefs = getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
    	int level = prefs.getInt("lastLevel", -1);
    	if (level == mGameData.getLevelNumber() && prefs.getInt("lastPack", -1) == mGameData.getPackNumber()){
    		int zoom = prefs.getInt("lastZoom", -1);
    		if (zoom != -1){
    			currentZoomLevel = zoom;
    			if (currentZoomLevel == 4){
    				mButZoom.setEnabled(false);
    			}
    		}    			
    	}
    }

    
    // events
 	
 	public void onEventMainThread(PricesUpdatedEvent event){
 		// Store prices can arrive after the dialogs were built, so both dialogs are re-priced on
 		// the main thread.
 		updatePricesReveal();
 		updatePricesZoom();
 	}
 	
 	public void onEventMainThread(UpdateAssetsEvent event){
 		updateAssetsDisplay();
 	}
 	
 	/**
 	 * Shows the purchased amount, credits the bundle's reveal and zoom counts, disables ads
 	 * globally after any purchase, and redraws the counts.
 	 */
 	public void onEventMainThread(ShoppingSuccessEvent event){
 		 		
 		displayShoppingSuccessMessage(event);
 		mGameManager.addReveals(event.getBundle().getRevealsCount());
 		mGameManager.addZooms(event.getBundle().getZoomsCount());	
 		mAppController.adManager().disableAdsGlobally();
 		updateAssetsDisplay();
 		 
 		 /// remove this sticky event so it won't show again
 		 ShoppingSuccessEvent stickyEvent = AppController.getInstance().eventBus().getStickyEvent(ShoppingSuccessEvent.class);
 		 if (stickyEvent != null){
 			AppController.getInstance().eventBus().removeStickyEvent(stickyEvent);
 		 }
 	}
 	
 	/**
 	 * Maps the SKU to its amount. Only one of the two counts is non-zero, so the maximum is the
 	 * purchased amount; an unknown SKU shows 0.
 	 */
 	private void displayShoppingSuccessMessage(ShoppingSuccessEvent event){
 		String strMsg = getString(R.string.purchased);
 		int nReveals = 0;
 		int nZooms = 0;
 		String sku = event.getBundle().getSKU();
 		if (sku.compareTo("hints_reveal_6") == 0){
 			nReveals = 6;
 		}else if (sku.compareTo("hints_reveal_18") == 0){
 			nReveals = 18;
 		}else if (sku.compareTo("hints_reveal_40") == 0){
 			nReveals = 40;
 		}else if (sku.compareTo("hints_reveal_100") == 0){
 			nReveals = 100;
 		}else if (sku.compareTo("hints_reveal_300") == 0){
 			nReveals = 300;
 		}else if (sku.compareTo("hints_zoom_4") == 0){
 			nZooms = 4;
 		}else if (sku.compareTo("hints_zoom_12") == 0){
 			nZooms = 12;
 		}else if (sku.compareTo("hints_zoom_30") == 0){
 			nZooms = 30;
 		}else if (sku.compareTo("hints_zoom_80") == 0){
 			nZooms = 80;
 		}else if (sku.compareTo("hints_zoom_200") == 0){
 			nZooms = 200;
 		} 		
 		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);		
		alertBuilder.setTitle(R.string.congratulations);
		alertBuilder.setMessage(String.format(strMsg, Math.max(nZooms, nReveals)));
		alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				dialog.dismiss();				
			}
		});	
		alertBuilder.create().show();	
 	}
 	
 	// purchase request codes are handled by the purchase helper

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == nRequestZoom4 ||
    		requestCode == nRequestZoom12 ||
    		requestCode == nRequestZoom30 ||
    		requestCode == nRequestZoom80 ||
    		requestCode == nRequestZoom200 ||
    		requestCode == nRequestReveal6 ||
    		requestCode == nRequestReveal18 ||
    		requestCode == nRequestReveal40 ||
    		requestCode == nRequestReveal100 ||
    		requestCode == nRequestReveal300)
        {
        	purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        } 
        else {
        	// Any other request code goes to the base activity unchanged.
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }	               
}

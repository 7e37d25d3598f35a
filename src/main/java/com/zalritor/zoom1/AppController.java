/*
 * Application subclass holding process-wide instances for ads, cross-promotion, settings,
 * purchases, game state and sounds, each created lazily on first request and kept in a static
 * field. onCreate sets the instance returned by getInstance, loads fonts and fills default price
 * texts for the purchase packs. It then creates the cross-ad and ad managers, asks their loaders
 * to update settings, and finally has the game manager convert stored data. getInstance returns
 * null until onCreate has run. Purchase packs are addressed by an index from 0 to 4, which maps
 * both to a hint count and to a product key whose price text can be replaced at runtime.
 */
package com.zalritor.zoom1;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdLoader;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.SettingsLoader;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AppController extends Application {
	private static AppController mInstance;
	private static GameManager mGameManager;
	private static SoundPlayer mSoundPlayer;
	public static Typeface mFont;
	public static Typeface mFontHelvetica;
	/**
	 * Counter lives only in memory, so it restarts at zero whenever the process starts.
	 */
	private int mnLevelsPlayedSincerRatingQuestion;

	private static CrossAdManager crossAdManager;
	private static CrossAdLoader crossAdLoader;
	private static AdManager adManager;
	private static SettingsLoader settingsLoader;
	private static PurchaseHelper purchaseHelper;

	public CrossAdManager crossAdManager() {
		// The lazy accessors share static fields, so every caller receives the same instance once
		// it exists.
		if (crossAdManager == null) {
			crossAdManager = new CrossAdManager(this);
		}
		return crossAdManager;
	}

	public CrossAdLoader crossAdLoader() {
		if (crossAdLoader == null) {
			// Example: "com.zalritor.zoom2" becomes "zoom2"; the loaders are keyed by this short
			// name.
			String packageName = getPackageName().replace("com.zalritor.", "");
			// Built through crossAdManager() so the loader works on the same manager the rest of
			// the app uses.
			crossAdLoader = new CrossAdLoader(packageName, crossAdManager());
		}
		return crossAdLoader;
	}

	public AdManager adManager() {
		if (adManager == null) {
			adManager = new AdManager(this);
		}
		return adManager;
	}

	public SettingsLoader settingsLoader() {
		if (settingsLoader == null) {
			// The short package name is derived the same way as in crossAdLoader, and the loader
			// is given the shared ad manager.
			String packageName = getPackageName().replace("com.zalritor.", "");
			settingsLoader = new SettingsLoader(packageName, adManager());
		}
		return settingsLoader;
	}

	public PurchaseHelper purchaseHelper() {
		if (purchaseHelper == null) {
			purchaseHelper = new PurchaseHelper(this);
		}
		return purchaseHelper;
	}

	public EventBus eventBus() {
		return EventBus.getDefault();
	}

	public int getBuyOptionNReveal(int nIndex) {
		// Any index outside 0 to 4 returns -1; for example, index 2 gives 40 reveals.
		int nValue = -1;
		switch (nIndex) {
		case 0:
			nValue = 6;
			break;
		case 1:
			nValue = 18;
			break;
		case 2:
			nValue = 40;
			break;
		case 3:
			nValue = 100;
			break;
		case 4:
			nValue = 300;
			break;
		}
		return nValue;
	}

	public int getBuyOptionNZoom(int nIndex) {
		// Zoom counterpart of getBuyOptionNReveal: index 2 gives 30 zooms, and unknown indexes
		// give -1.
		int nValue = -1;
		switch (nIndex) {
		case 0:
			nValue = 4;
			break;
		case 1:
			nValue = 12;
			break;
		case 2:
			nValue = 30;
			break;
		case 3:
			nValue = 80;
			break;
		case 4:
			nValue = 200;
			break;
		}
		return nValue;
	}

	public String getBuyOptionCostReveal(int nIndex) {
		// An index outside 0 to 4 leaves the empty key, and the lookup then returns null unless a
		// price was stored under that key.
		String strSku = "";
		switch (nIndex) {
		case 0:
			strSku = "hints_reveal_6";
			break;
		case 1:
			strSku = "hints_reveal_18";
			break;
		case 2:
			strSku = "hints_reveal_40";
			break;
		case 3:
			strSku = "hints_reveal_100";
			break;
		case 4:
			strSku = "hints_reveal_300";
			break;
		}
		// Example: index 1 looks up hints_reveal_18, which holds the onCreate default until
		// setInAppPurchasePriceReveal replaces it.
		return mInAppPurchaseOptionsReveal.get(strSku);
	}

	public String getBuyOptionCostZoom(int nIndex) {
		// Uses the same index scheme as the reveal prices, keyed by the zoom product names.
		String strSku = "";
		switch (nIndex) {
		case 0:
			strSku = "hints_zoom_4";
			break;
		case 1:
			strSku = "hints_zoom_12";
			break;
		case 2:
			strSku = "hints_zoom_30";
			break;
		case 3:
			strSku = "hints_zoom_80";
			break;
		case 4:
			strSku = "hints_zoom_200";
			break;
		}
		return mInAppPurchaseOptionsZoom.get(strSku);
	}
	
	/**
	 * Maps a product key to its displayed price text. Both maps are created in onCreate, so the
	 * price getters and setters need onCreate to have run first.
	 */
	private HashMap<String, String> mInAppPurchaseOptionsReveal;
	private HashMap<String, String> mInAppPurchaseOptionsZoom;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that the lazy accessors, and any code calling getInstance during the rest
		// of startup, find this instance.
		mInstance = this;
		mFont = Utils.getFont(this);
		mFontHelvetica = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Bold.otf");
		mnLevelsPlayedSincerRatingQuestion = 0;
		
		// Default price texts let the shop show a value before any other prices are stored through
		// the setters.
		mInAppPurchaseOptionsReveal = new HashMap<String, String>();
		mInAppPurchaseOptionsReveal.put("hints_reveal_6", "€1.47");
		mInAppPurchaseOptionsReveal.put("hints_reveal_18", "€3.68");
		mInAppPurchaseOptionsReveal.put("hints_reveal_40", "€7.37");
		mInAppPurchaseOptionsReveal.put("hints_reveal_100", "€14.75");
		mInAppPurchaseOptionsReveal.put("hints_reveal_300", "€29.50");
		mInAppPurchaseOptionsZoom = new HashMap<String, String>();
		mInAppPurchaseOptionsZoom.put("hints_zoom_4", "€1.47");
		mInAppPurchaseOptionsZoom.put("hints_zoom_12", "€3.68");
		mInAppPurchaseOptionsZoom.put("hints_zoom_30", "€7.37");
		mInAppPurchaseOptionsZoom.put("hints_zoom_80", "€14.75");
		mInAppPurchaseOptionsZoom.put("hints_zoom_200", "€29.50");

		// Cross-ad settings are initialized before the ad manager, so the cross settings update is
		// started first.
		initCrossAdManager();
		initNewAdManager();
	
		// Runs on every start after the ad setup; the game manager is created here if nothing has
		// requested it earlier.
		getGameManager().convertRemovesToZoom();
	}
	
	private void initCrossAdManager() {
		crossAdManager(); // init settings
		crossAdLoader().updateCrossSettings();
	}

	private void initNewAdManager() {
		adManager(); // init settings
		settingsLoader().updateAdSettings();
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public Context getContext() {
		return this;
	}

	public GameManager getGameManager() {
		if (mGameManager == null) {
			mGameManager = new GameManager(this, GlobalDefines.isHacked());
		}
		return mGameManager;
	}

	public SoundPlayer getSoundPlayer(Context context) {
		if (mSoundPlayer == null) {
			mSoundPlayer = new SoundPlayer();
			// Sounds are loaded with the context of the first caller only; contexts passed in
			// later calls are ignored.
			SoundPlayer.initSounds(context);
		}
		return mSoundPlayer;
	}

	public boolean isSoundEnbled() {
		// Mode 0 is private to the app, and sound counts as on when the key was never written.
		SharedPreferences prefs = getSharedPreferences("GlobalPrefs", 0);
		return prefs.getBoolean("SoundEnabled", true);
	}

	public void toggleSound() {
		SharedPreferences prefs = getSharedPreferences("GlobalPrefs", 0);
		// Because of the true default, the first toggle on a fresh install turns sound off.
		boolean bEnabled = prefs.getBoolean("SoundEnabled", true);
		// commit writes synchronously, so a following isSoundEnbled call already sees the new
		// value.
		prefs.edit().putBoolean("SoundEnabled", !bEnabled).commit();
	}

	public static Typeface getFont() {
		return mFont;
	}

	public static Typeface getFontHelvetica() {
		return mFontHelvetica;
	}
	
	/**
	 * Update how often the rating was show. Return 1 if the rating should be shown, -1 if already rated and return 0 if nothing done.
	 * 
	 * @return 1, -1 or 0
	 */
	public int shouldDisplayRating() {
		int result = 0;
		// Example: calls one to four return 0; the fifth resets the counter and returns 1, or -1
		// once saveUserRatedApp has stored the flag.
		mnLevelsPlayedSincerRatingQuestion++;
		if(mnLevelsPlayedSincerRatingQuestion >= 5) {
			mnLevelsPlayedSincerRatingQuestion = 0;
			SharedPreferences prefs = getSharedPreferences("GlobalPrefs", 0);
			boolean bAlreadyRated = prefs.getBoolean("userRatedApp", false);
			result = bAlreadyRated == false ? 1 : -1;
		}
		return result;
	}
	
	public void saveUserRatedApp() {
		SharedPreferences prefs = getSharedPreferences("GlobalPrefs", 0);
		prefs.edit().putBoolean("userRatedApp", true).commit();
	}
	
	public void setInAppPurchasePriceReveal(String strSku, String strPrice) {
		// Overwrites the onCreate default or adds a new key; getBuyOptionCostReveal then returns
		// this text for the matching index.
		mInAppPurchaseOptionsReveal.put(strSku, strPrice);
	}
	
	public void setInAppPurchasePriceZoom(String strSku, String strPrice) {
		mInAppPurchaseOptionsZoom.put(strSku, strPrice);
	}

}

/*
 * Base activity that sets up several ad networks in onCreate and shows one interstitial each time
 * the activity resumes, except on the resume that follows an ad it just showed. showAd asks the
 * shared ad manager whether ads are allowed and which network comes next. If that network has
 * nothing, showFallbackAd tries the manager's fallback network once or, failing that, the
 * cross-promotion dialog. The ignoreResume flag links ad display to the next resume, and
 * bUserClickedMoreApps links showMoreApps to the Chartboost callbacks so that an error dialog
 * appears only for a user request. Chartboost is started only through initChartboost, which this
 * class itself never calls.
 */
package com.zalritor.zoom1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.NoAdsInterface;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.zalritor.core.AdManager;
import com.zalritor.core.AdType;
import com.zalritor.core.CrossAdManager;

import org.apache.commons.lang3.StringUtils;

public class BaseAdActivity  extends FragmentActivity {

	/**
	 * Created during field initialization with this activity as its context.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private InterstitialAd adMobAd;
	Appnext appnext;
	/**
	 * Set by showMoreApps and cleared by either Chartboost more-apps callback.
	 */
	protected boolean bUserClickedMoreApps;
	
	/**
	 * True right after this class shows a StartApp or AdMob interstitial, so that the onResume
	 * following the return from that ad does not show another one.
	 */
	protected boolean ignoreResume = false;
	private boolean chartboostInited = false;
	
	BaseAdActivity() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bUserClickedMoreApps = false;
		
		initStartApp();
		initAdMob();
		initMobilecore();
		initAppnext();
		AppController.getInstance().getSoundPlayer(this);
	}
	
	private void initStartApp() {
		StartAppSDK.init(this, GlobalDefines.getInAppDeveloperID(this), GlobalDefines.getInAppApplicationID(this), false);
		startAppAd.loadAd();
	}
	
	private void initAdMob() {
		adMobAd = new InterstitialAd(this);
		adMobAd.setAdUnitId(GlobalDefines.getAdMobId(this));
		adMobAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Reloading after each close keeps a fresh AdMob interstitial ready for the next
				// showAdMobAd.
				AdRequest adRequest = new AdRequest.Builder().build();
				adMobAd.loadAd(adRequest);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobAd.loadAd(adRequest);
	}
	
	protected void initChartboost() {
		// The guard starts Chartboost only once per activity instance, however often this is
		// called.
		if (!chartboostInited) {
			chartboostInited = true;
			Chartboost.startWithAppId(this, GlobalDefines.getChartboostAppID(this), GlobalDefines.getChartboostAppSignature(this));
			Chartboost.setDelegate(chartboostDelegate);
			Chartboost.onCreate(this);
		}
	}
	
	private void initMobilecore() {
		MobileCore.init(this, GlobalDefines.getMobilecoreHash(this), MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
	}
	
	protected void initAppnext() {
		appnext = new Appnext(this);
		appnext.setAppID(GlobalDefines.getAppnextAppId(this)); // set you app id
		appnext.setNoAdsInterface(new NoAdsInterface() {
			/**
			 * noAds - Called in case there are no ads available.
			 */
			@Override
			public void noAds() {
				// showAppnextAd always reports success, so an Appnext failure reaches the fallback
				// only through this callback.
				showFallbackAd(AppController.getInstance().adManager(), AdType.APP_NEXT);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		// Caching on every start gives showChartboostAd and showMoreApps a chance of finding
		// content ready.
		Chartboost.cacheInterstitial("Default");
		Chartboost.cacheMoreApps("Default");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);		
	}	
	
	@Override
	protected void onResume() {
		Log.e("resume", "resume");
		super.onResume();
		startAppAd.onResume();
		Chartboost.onResume(this);
		
		// Consuming the flag skips exactly one resume; the resume after that shows an ad again.
		if (ignoreResume) {
			ignoreResume = false;
		}
		else {
			showAd();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		Chartboost.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// When Chartboost handles the press nothing else happens; otherwise a visible Appnext
		// bubble is closed, and only when none is visible does the activity handle back normally.
		if(!Chartboost.onBackPressed()) {
			if (appnext.isBubbleVisible()) {
				appnext.hideBubble();
			}
			else {
			    super.onBackPressed();
			}
		}
	}
	
	protected void showAd() {
		AdManager adManager = AppController.getInstance().adManager();
		// When ads are globally off, neither the chosen network nor any fallback is tried.
		if (adManager.shouldDisplayAdsGlobal()) {
			AdType adType = adManager.getNextAdType();
			boolean adShown = showAd(adType);
			if (!adShown) {
				showFallbackAd(adManager, adType);
			}
		}
	}

	private boolean showAd(AdType adType) {
		boolean shown = false;
		// A null type counts as shown, so neither an ad nor a fallback appears.
		if (adType == null) {
			shown = true;
		}
		else {
			switch (adType) {
				case CROSS: { shown = showCrossAd(); break; }
				case START_APP: { shown = showStartAppAd(); break; }
				case AD_MOB: { shown = showAdMobAd(); break; }
				case CHARTBOOST: { shown = showChartboostAd(); break; }
				case MOBILE_CORE: { shown = showMobilecoreAd(); break; }
				case APP_NEXT: { shown = showAppnextAd(); break; }
			}
		}
		return shown;
	}

	private boolean showStartAppAd() {
		boolean adShown = startAppAd.showAd();
		// Reloaded whether or not the show succeeded, so an ad stays pending for the next call.
		startAppAd.loadAd();
		if (adShown) {
			ignoreResume = true;
		}
		return adShown;
	}

	private boolean showAdMobAd() {
		// Starts as true and becomes false only when no ad is loaded.
		boolean shown = true;
		if (adMobAd.isLoaded()) {
			adMobAd.show();
			ignoreResume = true;
		}
		else {
			shown = false;
		}
		return shown;
	}
	
	private boolean showChartboostAd() {
		boolean shown = false;
		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
			// Unlike the StartApp and AdMob paths, this one leaves ignoreResume unchanged.
			Chartboost.cacheInterstitial("Default");
			shown = true;
		}
		else {
			// A cache request on a miss lets a later call find an interstitial.
			Chartboost.cacheInterstitial("Default");
			shown = false;
		}
		return shown;
	}

	private boolean showMobilecoreAd() {
		boolean shown = false;
		if (MobileCore.isInterstitialReady()) {
			MobileCore.showInterstitial(this, null);
			shown = true;
		}
		return shown;
	}
	
	private boolean showAppnextAd() {
		appnext.showBubble();
		return true;
	}

	private boolean showCrossAd() {
		final CrossAdManager crossManager = AppController.getInstance().crossAdManager();
		final String crossURL = crossManager.getCrossURL();
		boolean shown = false;
		// An empty or null URL means no cross app is offered, and the call reports failure.
		if (StringUtils.isEmpty(crossURL) == false) {
			AdHelper.displayCrossAd(crossURL, this);
			shown = true;
		}
		return shown;
	}

	private void showFallbackAd(AdManager adManager, AdType adType) {
		AdType fallbackAdType = adManager.getFallbackAdType();
		// Example: if AD_MOB fails and the fallback is START_APP, StartApp is tried once; the
		// result of that attempt is not used, so the chain stops there.
		if (fallbackAdType != null && fallbackAdType != adType) {
			showAd(fallbackAdType);
		}
		else {
			// When the fallback is missing or equals the failed type, the cross dialog is the last
			// resort, except when the cross ad itself was what failed.
			if (adType != AdType.CROSS) { //prevent endless cross loop
				showCrossAd();
			}
		}
	}
	
	protected void showMoreApps() {
		bUserClickedMoreApps = true;
		Chartboost.showMoreApps("Default");
	}
	
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			super.didFailToLoadInterstitial(location, error);
			Log.e("Chartboost error", location + " " + error.toString());
		};
		public void didDisplayMoreApps(String location) {
			// Clearing the flag here means a later load failure the user did not ask for shows no
			// dialog.
			bUserClickedMoreApps = false;
			super.didDisplayMoreApps(location);
		}
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
			if (bUserClickedMoreApps) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(BaseAdActivity.this);
				alertBuilder.setTitle(getString(R.string.app_name));
				alertBuilder.setMessage(getString(R.string.err_more_games));
				alertBuilder.setPositiveButton(R.string.ok , new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
			// Reset after every failure so that one user request gives at most one dialog.
			bUserClickedMoreApps = false;
			super.didFailToLoadMoreApps(location, error);
		};
	};
	
}

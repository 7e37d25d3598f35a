/*
 * Decides whether and which ad to show. The constructor loads the "GlobalPrefs" flags and the
 * persisted AdSettings, then builds adPipeline, a list of AdType that getNextAdType walks
 * round-robin through currentIndex. The very first call ever returns null and clears the persisted
 * first-run flag. In-game ads are gated by a level counter that addNoAdCompletedGame raises and
 * shouldDisplayAdOnGame resets. Video-count methods forward to the delegate created in the
 * constructor.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.core.util.AdSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {

	/**
	 * Source of the pipeline, frequencies, limits and defaults; setAdSettings replaces it,
	 * persists it and rebuilds the pipeline.
	 */
	private AdSettings adSettings; 
	/**
	 * Position of the next entry in adPipeline; rebuilding does not reset it, so getNextAdType
	 * wraps it to 0 when it is past the end.
	 */
	private int currentIndex;
	private List<AdType> adPipeline;
	private boolean userHasEnteredGame;
	private boolean skipAd;
	/**
	 * Raised by addNoAdCompletedGame and reset to 0 only when shouldDisplayAdOnGame returns true.
	 */
	private int levelsPlayedSinceAd;
	private Context context;
	
	private boolean shouldDisplayAdsGlobally;
	
	/**
	 * Persisted under "FirstRun" and true until the first getNextAdType call ever made on this
	 * install.
	 */
	private boolean firstRun;
	
	private VungleAdManager vungleAdManager;
	
	public AdManager(Context context)
	{
		this.context = context;
		currentIndex = 0;
		userHasEnteredGame = false;
		skipAd = false;
		levelsPlayedSinceAd = 0;
		vungleAdManager = new VungleAdManager(context);
		vungleAdManager.loadSettings();
		loadDisplayAdsGlobal();
		adSettings = AdSettingsPersister.loadPersistedSettings(context);
		// If the persisted settings make the build throw ArrayIndexOutOfBoundsException, default
		// settings are used instead; a second failure is not caught.
		try
		{
			buildAdPipeline();
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			adSettings = AdSettings.defaultSettings();
			buildAdPipeline();
		}
		
		readFirstRun();
	}
	
	private void readFirstRun()
	{
		SharedPreferences prefs = context.getSharedPreferences("GlobalPrefs",0);
		firstRun = prefs.getBoolean("FirstRun", true);
	}
	
	private void saveFirstRun()
	{
		SharedPreferences prefs = context.getSharedPreferences("GlobalPrefs",0);
	    // commit writes synchronously, so the cleared flag is on disk before getNextAdType
	    // returns.
	    prefs.edit().putBoolean("FirstRun", firstRun).commit();
	}
	
	public void setAdSettings(AdSettings adSettings)
	{
		this.adSettings = adSettings;
		AdSettingsPersister.persistSettings(context, adSettings);
		// The delegate's video total comes from the new settings; currentIndex is kept across the
		// rebuild.
		vungleAdManager.setTotalVideos(adSettings.getVideoHints());
		buildAdPipeline();
	}	
	
	public void disableAdsGlobally()
	{
		// Nothing in this class sets the flag back to true, and it is persisted, so it stays off
		// after restarts.
		shouldDisplayAdsGlobally = false;
		saveDisplayAdsGlobal();
	}
	
	private void loadDisplayAdsGlobal()
	{
		SharedPreferences prefs = context.getSharedPreferences("GlobalPrefs",0);
		// Defaults to true when the key is absent; the key must match the one saveDisplayAdsGlobal
		// writes.
		shouldDisplayAdsGlobally = prefs.getBoolean("AdsEnabledGlobaly", true);
	}
	
	public void saveDisplayAdsGlobal()
	{
		SharedPreferences prefs = context.getSharedPreferences("GlobalPrefs", 0);
	    prefs.edit().putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally).commit();
	}
	
	/**
	 * Builds the pipeline according to the "adSettings"
	 */
	private void buildAdPipeline()
	{
		List<AdType> newTypes = adSettings.getAdList();
		if(newTypes == null || newTypes.isEmpty())
		{
			//No ad list: build from the per-type frequencies
			buildAdPipelineOld();
		}
		else
		{
			buildAdPipelineNew();
		}
	}
	
	private void buildAdPipelineOld()
	{
		adPipeline = new ArrayList<AdType>();

		// Each type is repeated frequency times in enum order, e.g. CROSS=2 and AD_MOB=1 give
		// [CROSS, CROSS, AD_MOB]; zero or negative frequencies add nothing.
		for(int i = 0; i < AdType.values().length; i++)
		{
			AdType adType = AdType.values()[i];

			int frequency = adSettings.getFrequency(adType);

			if(frequency > 0)
			{
				for(int j = 0; j < frequency; j++)
				{
					adPipeline.add(adType);
				}
			}
		}
	}
	
	private void buildAdPipelineNew()
	{
		List<AdType> newTypes = adSettings.getAdList();
		// The entries are copied into a new list, so the pipeline is a separate list object from
		// the one the settings return.
		adPipeline = new ArrayList<AdType>();
		for(int i = 0; i < newTypes.size(); i++)
		{
			adPipeline.add(newTypes.get(i));
		}
	}

	public AdType getNextAdType()
	{
		// The first request ever yields no ad and persists firstRun=false.
		if(firstRun)
		{
			firstRun = false;
			saveFirstRun();
			return null;
		}
		
		if(adPipeline == null || adPipeline.size() == 0)
		{
			return null;
		}
		
		// With 3 entries, calls return indices 0, 1, 2, 0, ...; this also recovers when a rebuild
		// made the list shorter.
		if(currentIndex >= adPipeline.size())
		{
			currentIndex = 0;
		}
		
		AdType toReturn = adPipeline.get(currentIndex);
		currentIndex++;
		return toReturn;
	}
	
	public AdType getFallbackAdType()
	{
		return adSettings == null ? null : adSettings.getDefaultAd();
	}

	public boolean areCrossAdsEnabled()
	{
		return adSettings.getFrequency(AdType.CROSS) != 0;
	}
	
	
	public boolean shouldDisplayVungle()
	{
		return adSettings.getVideoHints() != 0;
	}
	public VideoAdType getDefaultVideoType()
	{
		return adSettings.getDefaultVideoType();
	}
	
	public boolean shouldDisplayAdsGlobal()
	{
		return shouldDisplayAdsGlobally;
	}
	
	
	public void setHasEnteredGame()
	{
		this.userHasEnteredGame = true;
	}
	
	public boolean shouldDisplayAdOnBack()
	{
		return userHasEnteredGame;
	}
	
	public boolean shouldDisplayAdOnGame()
	{
		// A pending skip consumes this call and returns false without touching the counter.
		// Otherwise, with getAdFrequency() = 3, three addNoAdCompletedGame calls make this return
		// true and reset the counter.
		boolean toReturn = false;
		if (skipAd)
		{
			skipAd = false;
		}
		else if (levelsPlayedSinceAd >= adSettings.getAdFrequency())
		{
			levelsPlayedSinceAd = 0;
			toReturn = true;
		}
		
		return toReturn;
	}

	public void setSkipAd(boolean skipAd)
	{
		this.skipAd = skipAd;
	}

	public void addNoAdCompletedGame()
	{
		levelsPlayedSinceAd ++;
	}

	public int getCrossRewardTotalHints(CrossAdManager sManager)
	{
		int givenRewards = sManager.getGivenRewardsForToday();
		int availableRewards = adSettings.getCrossLimit();
		// Hints are granted only when the daily limit is positive and today's given rewards are
		// below it; otherwise the result is 0.
		return (availableRewards > givenRewards) && (availableRewards > 0) ? adSettings.getCrossHints() : 0;
	}
	
	public static CrossReward getCrossReward(int hints)
	{
		if(hints == 0)
		{
			return new CrossReward(0,0);
		}

		Random rn = new Random();
		// reveals is uniform in 0..hints and zooms gets the rest, e.g. hints=3 and reveals=1 give
		// zooms=2.
		int reveals = Math.abs(rn.nextInt(hints + 1));
		int zooms = hints - reveals;
		return new CrossReward(reveals, zooms);

	}
	
	/**
	 * Gets the rating redirect url for this app's market page.
	 * @return
	 */
	public String getRatingRedirect()
	{
		String baseAddress = "market://details?id=";
		// The store scheme prefix is joined with the application package name.
		String packageName = this.context.getApplicationContext().getPackageName();
		
		return baseAddress + packageName;
	}
	
	//Vungle Ads Manager Stuff
	public int getNeededVideosForReveal()
	{
		return vungleAdManager.getNeededVideosForReveal();
	}
	
	public int getNeededVideosForZoom()
	{
		return vungleAdManager.getNeededVideosForZoom();
	}
	
	public void substractVideosForReveal()
	{
		vungleAdManager.substractVideosForReveal();
	}
	
	public void substractVideosForZoom()
	{
		vungleAdManager.substractVideosForZoom();
	}
		
	public void resetVideosForReveal()
	{
		vungleAdManager.resetVideosForReveal();
	}
	
	public void resetVideosForZoom()
	{
		vungleAdManager.resetVideosForZoom();
	}
}

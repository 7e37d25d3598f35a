package com.zalritor.core.util;

import com.zalritor.core.AdType;
import com.zalritor.core.VideoAdType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad settings from the settings server: the ad pipeline (a list, or else per-type
 * frequencies), the fallback ad, levels between in-game ads, videos per hint and the cross
 * promotion limits.
 */
public class AdSettings {

	private List<AdType> adList = new ArrayList<AdType>();
	private int[] frequencies = new int[AdType.values().length];
	private AdType defaultAd;
	private int adFrequency;
	private int videoHints;
	private VideoAdType defaultVideoType = VideoAdType.VUNGLE;
	private int crossLimit;
	private int crossHints;
	
	/**
	 * Startapp, AdMob and Chartboost once each, AdMob as fallback, an ad every 3 levels, no
	 * video hints and no cross promotion.
	 */
	public static AdSettings defaultSettings()
	{
		AdSettings settings = new AdSettings();
		settings.frequencies[AdType.START_APP.getIndex()] = 1;
		settings.frequencies[AdType.AD_MOB.getIndex()] = 1;
		settings.frequencies[AdType.CHARTBOOST.getIndex()] = 1;
		settings.defaultAd = AdType.AD_MOB;
		settings.adFrequency = 3;
		return settings;
	}
	
	/**
	 * Reads the server's format, where ad types are named by their AdType keys and frequencies
	 * are an object by key. The saved form (toJson) names types by index and keeps frequencies
	 * as an array, whose length is kept: one saved before newer types existed stays short.
	 */
	public static AdSettings fromJson(String json) throws JSONException
	{
		JSONObject object = new JSONObject(json);
		AdSettings settings = new AdSettings();
		JSONArray list = object.optJSONArray("ad_list");
		for(int i = 0; list != null && i < list.length(); i++)
		{
			AdType adType = toAdType(list.get(i));
			// Types this version does not know are left out.
			if(adType != null)
			{
				settings.adList.add(adType);
			}
		}
		
		Object frequencies = object.get("frequencies");
		if(frequencies instanceof JSONArray)
		{
			JSONArray array = (JSONArray) frequencies;
			settings.frequencies = new int[array.length()];
			for(int i = 0; i < array.length(); i++)
			{
				settings.frequencies[i] = array.getInt(i);
			}
		}
		else
		{
			// Types not named have frequency 0; names this version does not know are skipped.
			JSONObject byName = object.getJSONObject("frequencies");
			JSONArray names = byName.names();
			for(int i = 0; names != null && i < names.length(); i++)
			{
				AdType adType = AdType.getAdTypeWithName(names.getString(i));
				if(adType != null)
				{
					settings.frequencies[adType.getIndex()] = byName.getInt(names.getString(i));
				}
			}
		}
		
		settings.defaultAd = toAdType(object.opt("default_ad"));
		settings.adFrequency = object.getInt("ad_frequency");
		settings.videoHints = object.getInt("video_hints");
		settings.defaultVideoType = "adcolony".equalsIgnoreCase(object.optString("default_video")) ? VideoAdType.AD_COLONY : VideoAdType.VUNGLE;
		settings.crossLimit = object.getInt("cross_limit");
		settings.crossHints = object.getInt("cross_hints");
		return settings;
	}
	
	public String toJson() throws JSONException
	{
		JSONObject object = new JSONObject();
		JSONArray list = new JSONArray();
		for(AdType adType : adList)
		{
			list.put(adType.getIndex());
		}
		object.put("ad_list", list);
		JSONArray array = new JSONArray();
		for(int frequency : frequencies)
		{
			array.put(frequency);
		}
		object.put("frequencies", array);
		if(defaultAd != null)
		{
			object.put("default_ad", defaultAd.getIndex());
		}
		object.put("ad_frequency", adFrequency);
		object.put("video_hints", videoHints);
		object.put("default_video", defaultVideoType == VideoAdType.AD_COLONY ? "adcolony" : "vungle");
		object.put("cross_limit", crossLimit);
		object.put("cross_hints", crossHints);
		return object.toString();
	}
	
	/**
	 * A key ("admob") or a fixed index (2); null for anything unknown.
	 */
	private static AdType toAdType(Object value)
	{
		if(value instanceof Number)
		{
			for(AdType adType : AdType.values())
			{
				if(adType.getIndex() == ((Number) value).intValue())
				{
					return adType;
				}
			}
			return null;
		}
		return value instanceof String ? AdType.getAdTypeWithName((String) value) : null;
	}

	public List<AdType> getAdList()
	{
		return adList;
	}
	
	/**
	 * Not guarded: settings saved with fewer types throw ArrayIndexOutOfBoundsException for the
	 * newer ones, which AdManager answers with the defaults.
	 */
	public int getFrequency(AdType adType)
	{
		return frequencies[adType.getIndex()];
	}

	public AdType getDefaultAd()
	{
		return defaultAd;
	}

	public int getAdFrequency()
	{
		return adFrequency;
	}

	public int getVideoHints()
	{
		return videoHints;
	}

	public VideoAdType getDefaultVideoType()
	{
		return defaultVideoType;
	}

	public int getCrossLimit()
	{
		return crossLimit;
	}

	public int getCrossHints()
	{
		return crossHints;
	}
}

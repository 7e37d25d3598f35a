/*
 * updateIfNecessary starts a fetch only when no load has succeeded yet or an hour has passed since
 * the last one; the body is parsed on the main thread, and a failed fetch or parse leaves the
 * stored URLs and the load time as they were.
 */
package com.zalritor.core;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the promoted apps' URLs ({"urls": [...]}) from the settings server into the
 * CrossAdManager, through SettingsLoader's fetch and with its refresh interval.
 */
public class CrossAdLoader {

	private String appKey;
	private CrossAdManager crossAdManager;
	/**
	 * SystemClock.elapsedRealtime() of the last applied load; -1 makes the first check outdated.
	 */
	private long lastLoadTime = -1;
	
	public CrossAdLoader(String appKey, CrossAdManager crossAdManager)
	{
		this.appKey = appKey;
		this.crossAdManager = crossAdManager;
	}
	
	public void updateCrossSettings()
	{
		SettingsLoader.load(SettingsLoader.serverUrl + appKey + "/cross.json", new SettingsLoader.Receiver() {
			@Override
			public void onLoaded(String body) throws JSONException {
				JSONArray array = new JSONObject(body).getJSONArray("urls");
				List<String> urls = new ArrayList<String>();
				for(int i = 0; i < array.length(); i++)
				{
					urls.add(array.getString(i));
				}
				crossAdManager.setCrossURLs(urls);
				lastLoadTime = SystemClock.elapsedRealtime();
			}
		});
	}
	
	public void updateIfNecessary()
	{
		if(SettingsLoader.isOutdated(lastLoadTime))
		{
			updateCrossSettings();
		}
	}
}

package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The promoted apps' URLs, which of them the user has visited, and the cross rewards given
 * today; all in the "CrossPrefs" preferences, so they survive a restart.
 */
public class CrossAdManager {

	private Context context;
	
	public CrossAdManager(Context context)
	{
		this.context = context;
	}
	
	private SharedPreferences prefs()
	{
		return context.getSharedPreferences("CrossPrefs", 0);
	}
	
	/**
	 * Replaces the promoted URLs, kept in order; visited marks stay.
	 */
	public void setCrossURLs(List<String> urls)
	{
		prefs().edit().putString("CrossURLs", TextUtils.join("\n", urls)).commit();
	}
	
	/**
	 * The first promoted URL not visited yet, else "" (a caller may open it unchecked).
	 */
	public String getCrossURL()
	{
		String urls = prefs().getString("CrossURLs", "");
		Set<String> visited = prefs().getStringSet("VisitedURLs", new HashSet<String>());
		for(String url : urls.split("\n"))
		{
			if(url.length() > 0 && !visited.contains(url))
			{
				return url;
			}
		}
		return "";
	}
	
	public void markAsVisited(String url)
	{
		// A copy, since the set returned by the preferences must not be changed.
		Set<String> visited = new HashSet<String>(prefs().getStringSet("VisitedURLs", new HashSet<String>()));
		visited.add(url);
		prefs().edit().putStringSet("VisitedURLs", visited).commit();
	}
	
	public void markAsRewarded()
	{
		prefs().edit().putString("RewardDate", today()).putInt("RewardCount", getGivenRewardsForToday() + 1).commit();
	}
	
	/**
	 * The count is stored with its date, so it reads 0 on a new day.
	 */
	public int getGivenRewardsForToday()
	{
		return today().equals(prefs().getString("RewardDate", "")) ? prefs().getInt("RewardCount", 0) : 0;
	}
	
	private static String today()
	{
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}

package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the rewarded videos still needed for one reveal hint and for one zoom hint, kept in the
 * "VideoPrefs" preferences. Each count starts at the videos per hint and is reset to it once a
 * hint has been granted.
 */
public class VungleAdManager {

	private Context context;
	private int totalVideos;
	private int videosForReveal;
	private int videosForZoom;
	
	public VungleAdManager(Context context)
	{
		this.context = context;
	}
	
	public void loadSettings()
	{
		SharedPreferences prefs = context.getSharedPreferences("VideoPrefs", 0);
		totalVideos = prefs.getInt("TotalVideos", 0);
		videosForReveal = prefs.getInt("VideosForReveal", 0);
		videosForZoom = prefs.getInt("VideosForZoom", 0);
	}
	
	private void saveSettings()
	{
		SharedPreferences prefs = context.getSharedPreferences("VideoPrefs", 0);
		prefs.edit().putInt("TotalVideos", totalVideos).putInt("VideosForReveal", videosForReveal)
				.putInt("VideosForZoom", videosForZoom).commit();
	}
	
	/**
	 * A count of zero never outlives a granted hint, so zero means not started. Counts not started
	 * or above the new total start at the total; counts in progress are kept.
	 */
	public void setTotalVideos(int totalVideos)
	{
		this.totalVideos = totalVideos;
		if(videosForReveal <= 0 || videosForReveal > totalVideos)
		{
			videosForReveal = totalVideos;
		}
		if(videosForZoom <= 0 || videosForZoom > totalVideos)
		{
			videosForZoom = totalVideos;
		}
		saveSettings();
	}
	
	public int getNeededVideosForReveal()
	{
		return videosForReveal;
	}
	
	public int getNeededVideosForZoom()
	{
		return videosForZoom;
	}
	
	public void substractVideosForReveal()
	{
		if(videosForReveal > 0)
		{
			videosForReveal--;
			saveSettings();
		}
	}
	
	public void substractVideosForZoom()
	{
		if(videosForZoom > 0)
		{
			videosForZoom--;
			saveSettings();
		}
	}
	
	public void resetVideosForReveal()
	{
		videosForReveal = totalVideos;
		saveSettings();
	}
	
	public void resetVideosForZoom()
	{
		videosForZoom = totalVideos;
		saveSettings();
	}
}

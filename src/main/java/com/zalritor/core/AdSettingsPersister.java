package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalritor.core.util.AdSettings;

import org.json.JSONException;

/**
 * Keeps the last ad settings as JSON text in the "AdSettingsPrefs" preferences.
 */
public class AdSettingsPersister {

	private static final String TAG = "AdSettingsPersister";
	
	/**
	 * The defaults when nothing was saved or the saved text does not parse.
	 */
	public static AdSettings loadPersistedSettings(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("AdSettingsPrefs", 0);
		String json = prefs.getString("AdSettings", null);
		if(json != null)
		{
			try
			{
				return AdSettings.fromJson(json);
			}
			catch(JSONException ex)
			{
				Log.w(TAG, "Saved ad settings not readable", ex);
			}
		}
		return AdSettings.defaultSettings();
	}
	
	public static void persistSettings(Context context, AdSettings adSettings)
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("AdSettingsPrefs", 0);
			prefs.edit().putString("AdSettings", adSettings.toJson()).commit();
		}
		catch(JSONException ex)
		{
			Log.w(TAG, "Ad settings not saved", ex);
		}
	}
}

package com.zalritor.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zalritor.core.util.AdSettings;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads this app's ad settings from the settings server into the AdManager. The fetch runs on a
 * background thread and the result is applied on the main thread; a failed fetch or parse keeps
 * what the manager has. CrossAdLoader shares the fetch.
 */
public class SettingsLoader {

	public static String serverUrl = "http://localhost:8480/";
	
	static final long REFRESH_INTERVAL = 60 * 60 * 1000;
	private static final String TAG = "SettingsLoader";
	
	private String appKey;
	private AdManager adManager;
	// SystemClock.elapsedRealtime() of the last applied load, -1 before the first.
	private long lastLoadTime = -1;
	
	/**
	 * Gets the body of a fetched settings file on the main thread.
	 */
	interface Receiver
	{
		void onLoaded(String body) throws JSONException;
	}
	
	public SettingsLoader(String appKey, AdManager adManager)
	{
		this.appKey = appKey;
		this.adManager = adManager;
	}
	
	public void updateAdSettings()
	{
		load(serverUrl + appKey + "/ads.json", new Receiver() {
			@Override
			public void onLoaded(String body) throws JSONException {
				adManager.setAdSettings(AdSettings.fromJson(body));
				lastLoadTime = SystemClock.elapsedRealtime();
			}
		});
	}
	
	public void updateIfNecessary()
	{
		if(isOutdated(lastLoadTime))
		{
			updateAdSettings();
		}
	}
	
	static boolean isOutdated(long lastLoadTime)
	{
		return lastLoadTime < 0 || SystemClock.elapsedRealtime() - lastLoadTime >= REFRESH_INTERVAL;
	}
	
	/**
	 * Fetches url on a new thread and hands the body to the receiver on the main thread. Each
	 * outcome is logged under "SettingsLoader": "Loaded <url>" once applied, else a warning.
	 */
	static void load(final String url, final Receiver receiver)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body;
				try
				{
					body = fetch(url);
				}
				catch(IOException ex)
				{
					Log.w(TAG, "Could not fetch " + url, ex);
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try
						{
							receiver.onLoaded(body);
							Log.i(TAG, "Loaded " + url);
						}
						catch(JSONException ex)
						{
							Log.w(TAG, "Could not parse " + url, ex);
						}
					}
				});
			}
		}).start();
	}
	
	private static String fetch(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try
		{
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int n; (n = in.read(buffer)) > 0; )
			{
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}
}

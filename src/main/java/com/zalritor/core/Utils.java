package com.zalritor.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen, font and locale helpers shared by the screens.
 */
public class Utils {

	private static Typeface font;
	
	/**
	 * The app font, loaded from the assets once and kept for the life of the process.
	 */
	public static Typeface getFont(Context context)
	{
		if(font == null)
		{
			font = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSans_500.otf");
		}
		return font;
	}
	
	/**
	 * A title size in sp: a 25th of the screen height in dp, e.g. 25.6 on a 640 dp high phone.
	 */
	public static float getTitleTextSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels / metrics.density / 25;
	}
	
	public static boolean isTablet(Context context)
	{
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isRussian()
	{
		return "ru".equals(Locale.getDefault().getLanguage());
	}
}

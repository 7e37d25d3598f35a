/*
 * Static accessors for app-wide settings: a fixed inactivity timer, the bHacked flag, and
 * identifiers for ad and in-app services read from string resources through the given Context.
 * Only getAdMobId caches its result; when its primary resource is empty, it picks one of three
 * alternate resource ids at random.
 */
package com.zalritor.zoom1;

import android.content.Context;

import java.util.Random;

public class GlobalDefines {
	private static String strAdMobID = "";
	private static final int inactivityTimer = 20000;
	private static final boolean bHacked = false; 
	
	public static boolean isHacked(){
		return bHacked;
	}
	
	public static int getInactivityTimer(){
		return inactivityTimer;
	}
	
	/**
	 * Boolean.parseBoolean returns true only for "true", ignoring case; any other resource text
	 * gives false.
	 */
	public static boolean shouldDisplayCategory(Context context){
		return Boolean.parseBoolean(context.getString(R.string.showCategory));
	}
	
	public static String getChartboostAppID(Context context){
		return context.getString(R.string.chartboostAppID);		
	}
	
	public static String getChartboostAppSignature(Context context){
		return context.getString(R.string.chartboostAppSignature);
	}
	
	/**
	 * The result is cached in the static field, so once it is non-empty, later calls skip
	 * resources and a random pick stays fixed while the class is loaded.
	 */
	public static String getAdMobId(Context context){
		if(strAdMobID == null || strAdMobID.length() == 0 )
		{
			strAdMobID = context.getString(R.string.adMobId);
			if(strAdMobID == null || strAdMobID.length() == 0 )
				strAdMobID = getRandomAdmobID(context);
		}
		return strAdMobID;		
	}
	
	private static String getRandomAdmobID(Context context){
		
		String strAdmobID1 = context.getString(R.string.adMobId1);
		String strAdmobID2 = context.getString(R.string.adMobId2);
		String strAdmobID3 = context.getString(R.string.adMobId3);
		
		// nextInt(10) gives 0 to 9, and %3 sends four values (0, 3, 6, 9) to 0 and three each to 1
		// and 2. The first id is therefore chosen 40% of the time and each of the others 30%.
		int nRand = new Random().nextInt(10)%3;
		
		return (nRand == 0?strAdmobID1:(nRand == 1?strAdmobID2:strAdmobID3));
	}
	
	public static String getAdMobAppId(Context context){
		return context.getString(R.string.adMobAppId);		
	}
	
	public static String getVungleAppID(Context context){
		return context.getString(R.string.vungleAppID);
	}
	
	public static String getVunglePlacementID(Context context){
		return context.getString(R.string.vunglePlacementID);
	}
	
	public static String getVungleRewardedID(Context context){
		return context.getString(R.string.vungleRewardedID);
	}
	
	public static String getInAppDeveloperID(Context context){
		return context.getString(R.string.inAppAdsDeveloperID);
	}
	
	public static String getInAppApplicationID(Context context){
		return context.getString(R.string.inAppAdsAppID);
	}
	
	public static String getAdColonyAppId(Context context){
		return context.getString(R.string.adColonyAppId);
	}
	
	public static String getAdColonyZoneId(Context context){
		return context.getString(R.string.adColonyZoneId);
	}
	
	public static String getMobilecoreHash(Context context){
		return context.getString(R.string.mobilecoreHash);
	}
	
	public static String getAppnextAppId(Context context){
		return context.getString(R.string.appnextAppId);
	}
}

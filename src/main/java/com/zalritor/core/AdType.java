/*
 * Lists the ad sources, each with a fixed index and a lowercase lookup name.
 */
package com.zalritor.core;

public enum AdType {
	
	CROSS(0, "cross"),
	START_APP(1, "startapp"),
	AD_MOB(2, "admob"),
	CHARTBOOST(3, "chartboost"),
	AD_VUNGLE(4, "vungle"),
	AD_APP_LOVIN(5, "applovin"),
	MOBILE_CORE(6, "mobilecore"),
	APP_NEXT(7, "appnext");

	private int index;
	private String name;
	
	private AdType(int index, String name)
	{
		this.index = index;
		this.name = name;
	}
	
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	
	public static AdType getAdTypeWithName(String name)
	{
		// Case-insensitive match on the lookup name, not the constant name; returns null when
		// nothing matches.
		for(AdType a : AdType.values())
		{
			if(a.name.equalsIgnoreCase(name))
			{
				return a;
			}
		}
		
		return null;
	}

}

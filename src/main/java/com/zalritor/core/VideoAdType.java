package com.zalritor.core;

/**
 * The rewarded video networks; the settings name the default one.
 */
public enum VideoAdType {
	VUNGLE,
	AD_COLONY
}

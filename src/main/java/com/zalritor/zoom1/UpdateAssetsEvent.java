package com.zalritor.zoom1;

/**
 * Event signalling that an update of the app assets should be started
 *
 */
public class UpdateAssetsEvent {
	
}

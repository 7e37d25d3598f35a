package com.zalritor.zoom1;

/**
 * Event signalling that a purchase flow has ended, whatever its result
 *
 */
public class PurchaseFinishedEvent {
	
}

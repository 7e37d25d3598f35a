package com.zalritor.zoom1;

/**
 * Event signalling that the store prices of the in-app products have been updated
 *
 */
public class PricesUpdatedEvent {
	
}

/*
 * Carries the purchased bundle as the payload of a shopping success notification.
 */
package com.zalritor.zoom1;

public class ShoppingSuccessEvent {
	private ShoppingBundle bundle;

	public ShoppingBundle getBundle() {
		return bundle;
	}

	public ShoppingSuccessEvent(ShoppingBundle bundle) {
		this.bundle = bundle; 
	}

}

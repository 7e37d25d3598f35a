/* Stand-in for the Google Play billing inventory (store billing, not rebuilt here): empty, no purchases and
 * no store prices. Test code may subclass it. */
package com.zalritor.core.util;

public class Inventory {

	public Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}

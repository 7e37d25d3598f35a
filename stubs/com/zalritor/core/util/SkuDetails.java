/* Stand-in for Google Play billing store prices (store billing, not rebuilt here); only test code makes one. */
package com.zalritor.core.util;

public class SkuDetails {

	private final String mPrice;
	private final long mPriceAmountMicros;

	public SkuDetails(String price, long priceAmountMicros) {
		mPrice = price;
		mPriceAmountMicros = priceAmountMicros;
	}

	public String getPrice() {
		return mPrice;
	}

	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}
}

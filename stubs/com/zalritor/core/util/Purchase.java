/* Stand-in for a Google Play billing purchase (store billing, not rebuilt here); only test code makes one. */
package com.zalritor.core.util;

public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "Purchase: " + mSku;
	}
}

/* Stand-in for the Google Play billing result (store billing, not rebuilt here). */
package com.zalritor.core.util;

public class IabResult {

	static final int OK = 0;

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}

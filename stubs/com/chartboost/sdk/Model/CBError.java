/* Stand-in for the Chartboost SDK errors (ad service, not rebuilt here). */
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND
	}
}

/* Stand-in for the Google Play services result codes (not rebuilt here). */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}

/* Stand-in for the Google Play services availability check (not rebuilt here): always available. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return sInstance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}

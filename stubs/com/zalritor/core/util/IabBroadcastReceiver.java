/* Stand-in for the Google Play billing purchases-updated receiver (store billing, not rebuilt here). */
package com.zalritor.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null)
			mListener.receivedBroadcast();
	}
}

/* Stand-in for the Vungle SDK init callback (rewarded video service, not rebuilt here). */
package com.vungle.publisher;

public interface VungleInitListener {
	void onSuccess();
	void onFailure(Throwable e);
}

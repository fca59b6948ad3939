// Stand-in for the AppBrain SDK (com.appbrain), not the real library. Written from the callers:
// only the members they use. No ad service is contacted.
package com.appbrain;

import android.content.Context;

public class AdService {

	/** Returns whether an interstitial was shown; without an ad service it never is. */
	public boolean showInterstitial(Context context) {
		return false;
	}
}

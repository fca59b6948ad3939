// Stand-in for the AppBrain SDK (com.appbrain), not the real library. Written from the callers:
// only the members they use. No ad service is contacted.
package com.appbrain;

import android.content.Context;

public final class AppBrain {
	private static final AdService sAds = new AdService();

	private AppBrain() {
	}

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return sAds;
	}
}

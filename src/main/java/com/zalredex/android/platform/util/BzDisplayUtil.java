package com.zalredex.android.platform.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class BzDisplayUtil {

	/**
	 * dp to pixels at the screen's density (160 dpi is 1:1).
	 */
	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}
}

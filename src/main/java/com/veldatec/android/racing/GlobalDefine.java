/*
 * Holds app-wide flags and builds one BzSettings lazily on the first getSetting call, then returns
 * that same instance. The push receiver and both Racing activities read their URLs and service
 * name from it.
 */
package com.veldatec.android.racing;

import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.BzSettings;

public class GlobalDefine extends BzGlobalDefine {
	public static boolean isTStore = false;
	
	private static BzSettings BZ_SETTING = null;
	
	public static BzSettings getSetting() {		
		if (BZ_SETTING == null) {
			BZ_SETTING = new BzSettings(
					"http://mobile.platform.example", 
					"http://mobile.platform.example", 
					"game",  
					null, 
					
					RacingGeneralActivity.class, 

					// 사이드바 기능 On/Off
					false
					);
		}
		return BZ_SETTING;
	}
}

/*
 * Supplies the push receiver base class with this app's service URL and service name, both read
 * from the shared GlobalDefine settings. It also names the activities to open for pushes:
 * MainActivity for push service and none for chat.
 */
package com.veldatec.android.racing;

import com.zalredex.android.platform.activity.BzChatActivity;
import com.zalredex.android.platform.activity.BzSplashActivity;
import com.zalredex.android.platform.network.BzGCMReceiver;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends BzGCMReceiver {
    public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected String getServiceBaseUrl() {
		return GlobalDefine.getSetting().ServiceBaseURL;
	}

	@Override
	protected String getServiceName() {
		return GlobalDefine.getSetting().ServiceName;
	}

	@Override
	protected Class<? extends BzSplashActivity> getPushServiceActivity() {
		return MainActivity.class;
	}

	@Override
	protected Class<? extends BzChatActivity> getChatServiceActivity() {
		return null;
	}
    
}

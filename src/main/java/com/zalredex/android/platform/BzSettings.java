package com.zalredex.android.platform;

import android.app.Activity;

import com.zalredex.android.platform.activity.BzAbstractActivity;
import com.zalredex.android.platform.activity.BzChatActivity;
import com.zalredex.android.platform.activity.BzMapActivity;

/**
 * An app's settings for the platform screens.
 */
public class BzSettings {
	public String ServiceBaseURL;
	public String ServiceHomeUrl;
	public String ServiceName;
	// "first" shows the navigation bar's head on the first screen.
	public String ShowHead = "";
	// 0 or 1: selects the plain or the white layouts.
	public int ThemeMode = 0;
	public Class<? extends Activity> GeneralActivityClass;
	// The screen without a left menu.
	public Class<? extends Activity> NonLeftMenuActivityClass;
	public Class<? extends BzChatActivity> chatActivityClass;
	public Class<? extends BzMapActivity> MapActivityClass;
	public boolean IsLeftMenuUse;

	public BzSettings(String serviceBaseURL, String serviceHomeUrl, String serviceName,
			Class<? extends BzChatActivity> chatActivityClass,
			Class<? extends BzAbstractActivity> generalActivityClass, boolean isLeftMenuUse) {
		this.ServiceBaseURL = serviceBaseURL;
		this.ServiceHomeUrl = serviceHomeUrl;
		this.ServiceName = serviceName;
		this.chatActivityClass = chatActivityClass;
		this.GeneralActivityClass = generalActivityClass;
		this.NonLeftMenuActivityClass = generalActivityClass;
		this.IsLeftMenuUse = isLeftMenuUse;
	}
}

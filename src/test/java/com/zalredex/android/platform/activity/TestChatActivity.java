package com.zalredex.android.platform.activity;

import android.view.View;

import com.zalredex.android.platform.BzSettings;

/**
 * The library's caller for the tests: the racing app hands in no chat screen.
 */
public class TestChatActivity extends BzChatActivity {
	static String baseUrl;

	public void setTabButtonStatus(String buttonName, boolean isClick) {}

	public void onTabButtonClick(View button) {}

	public String getPackageAndName() {
		return getPackageName() + "/" + TestChatActivity.class.getName();
	}

	public int[] getTabBarResourceId() {
		return null;
	}

	public BzSettings getSettings() {
		return new BzSettings(baseUrl, baseUrl, "game", TestChatActivity.class, null, false);
	}

	public String getServiceName() {
		return "game";
	}
}

/*
 * Stands in as an app's inner screen with the side menu on. It reuses the first screen's settings,
 * menu rows and push receiver, so both screens build the same menu and bind to the same service.
 * Menu taps are ignored here.
 */
package com.zalredex.android.platform.activity;

import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.network.BzGCMReceiver;

import java.util.List;

/** An app's inner screen with the side menu turned on. */
public class TestLeftMenuGenericActivity extends BzLeftMenuGenericActivity {
	@Override
	public BzSettings getSettings() {
		return TestLeftMenuFirstActivity.SETTINGS;
	}

	@Override
	public List<Object> setupLeftMenu() {
		return TestLeftMenuFirstActivity.menuItems(this);
	}

	@Override
	public void leftMenuEventHandler(int position) {
	}

	@Override
	public Class<? extends BzGCMReceiver> getGCMReceiverClass() {
		return TestLeftMenuFirstActivity.TestGCMReceiver.class;
	}
}

/*
 * Map screen for the tests. It supplies three category labels, its own class, the racing app's
 * general screen, the service name "rest", and settings and a base URL, both read from
 * GlobalDefine's setting. Its buttons only close the screen, and the left menu button does
 * nothing.
 */
package com.zalredex.android.platform.activity;

import com.veldatec.android.racing.GlobalDefine;
import com.veldatec.android.racing.RacingGeneralActivity;
import com.zalredex.android.platform.BzSettings;

/**
 * The map screen as a service hands it in: its categories, names, settings and navigation buttons.
 */
public class TestMapActivity extends BzMapActivity {

	@Override
	protected String[] getCategoryInfo() {
		return new String[] { "전체", "한식", "양식" };
	}

	@Override
	protected Class<? extends BzMapActivity> getClassReference() {
		return TestMapActivity.class;
	}

	@Override
	public Class<? extends BzAbstractActivity> getGeneralActivityClass() {
		return RacingGeneralActivity.class;
	}

	@Override
	public String getServiceName() {
		return "rest";
	}

	@Override
	public String getServiceBaseURL() {
		return GlobalDefine.getSetting().ServiceBaseURL;
	}

	@Override
	public BzSettings getSettings() {
		return GlobalDefine.getSetting();
	}

	/**
	 * "ok" calls onReturnAddress before finishing, and "white_close" finishes without it. Any
	 * other type leaves the screen open.
	 */
	@Override
	public void onButton(String type) {
		if (type.equals("ok")) {
			onReturnAddress();
			finish();
		} else if (type.equals("white_close")) {
			finish();
		}
	}

	@Override
	public void onLeftMenuButton() {
	}
}

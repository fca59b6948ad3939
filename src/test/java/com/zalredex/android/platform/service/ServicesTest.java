/*
 * Checks that launching the first screen starts BzCampaignService with the device code, but not
 * while the ActivityManager lists that service as running. It also checks that an install-referrer
 * broadcast saved by ReferralReceiver reaches the first screen's post data.
 */
package com.zalredex.android.platform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.veldatec.android.racing.Launcher;
import com.zalredex.android.platform.activity.BzFirstActivity;
import com.zalredex.android.platform.util.BzPhoneInfoInvestigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes every started-service intent from the shadow application and keeps only those for
	 * BzCampaignService; taking them means each call sees only the starts since the last call.
	 */
	private List<Intent> campaignStarts() {
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent() != null && BzCampaignService.class.getName().equals(i.getComponent().getClassName()))
				started.add(i);
		return started;
	}

	@Test
	public void firstScreenStartsCampaignServiceUnlessItRuns() {
		Launcher.launch();
		List<Intent> started = campaignStarts();
		assertEquals(1, started.size());
		assertEquals(BzPhoneInfoInvestigator.getInstance(app).getDeviceCode(), started.get(0).getStringExtra("deviceid"));

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, BzCampaignService.class);
		// Once the service is listed as running, the second launch starts nothing.
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		Launcher.launch();
		assertTrue(campaignStarts().isEmpty());
	}

	@Test
	public void installReferrerReachesTheFirstPost() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=racing_ad&utm_medium=banner&gclid=x1");
		// Checks that the manifest registers ReferralReceiver for the referrer action; the
		// broadcast itself is then handed to onReceive directly.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(referrer, 0);
		assertEquals(ReferralReceiver.class.getName(), receivers.get(0).activityInfo.name);
		new ReferralReceiver().onReceive(app, referrer);
		Map<String, String> params = ReferralReceiver.retrieveReferralParams(app);
		assertEquals("racing_ad", params.get("utm_source"));
		assertEquals("banner", params.get("utm_medium"));
		// gclid is in the referrer string but is not among the kept parameters.
		assertFalse(params.containsKey("gclid"));

		Launcher.launch();
		// The saved utm_source comes out as from=racing_ad, followed by key=cateracing; the full
		// post data is the failure message.
		assertTrue(BzFirstActivity.getPostData(), BzFirstActivity.getPostData().endsWith("&from=racing_ad&key=cateracing"));
	}
}

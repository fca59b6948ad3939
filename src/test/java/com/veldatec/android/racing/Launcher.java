/*
 * Runs the launch path under Robolectric. launch() creates the splash, advances the main looper
 * past its delay and builds the first screen from the intent the splash started. PushTest reuses
 * launch() to drive registration.
 */
package com.veldatec.android.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalredex.android.platform.activity.BzFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does, under Robolectric (its host here), and prints the screen that comes up:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/** Starts MainActivity, lets the splash's 2 s pass and creates the first screen it started. */
	public static RacingFirstActivity launch() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without idling the looper, the splash's delayed start never runs and
		// getNextStartedActivity returns null.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(RacingFirstActivity.class.getName(), next.getComponent().getClassName());
		// The first screen is built from the splash's own intent, so extras such as next_url carry
		// over.
		return Robolectric.buildActivity(RacingFirstActivity.class, next).setup().get();
	}

	@Test
	public void start() {
		RacingFirstActivity first = launch();
		View tabBar = first.findViewById(R.id.bottom_bar);
		System.out.println("screen:  " + first.getClass().getSimpleName());
		System.out.println("title:   " + ((TextView) first.findViewById(R.id.textTitle)).getText());
		System.out.println("tab bar: " + (tabBar.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		// getPostData is static and reads back the form the first screen posted to the service
		// base URL plus "/first".
		System.out.println("posted:  " + GlobalDefine.getSetting().ServiceBaseURL + "/first " + BzFirstActivity.getPostData());

		assertNotNull(first.findViewById(R.id.webview));
		assertNotNull(first.findViewById(R.id.nav_bar));
		for (int id : new int[] { R.id.btn_tab_01, R.id.btn_tab_02, R.id.btn_tab_03, R.id.btn_tab_04, R.id.btn_tab_05 })
			assertNotNull(first.findViewById(id));
		String form = BzFirstActivity.getPostData();
		// The form must name the app's service and key; the failure message shows the whole form.
		assertTrue(form, form.contains("service=game"));
		assertTrue(form, form.contains("key=cateracing"));
	}
}

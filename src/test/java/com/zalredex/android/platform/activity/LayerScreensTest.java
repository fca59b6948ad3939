/*
 * Tests the screens that open over a page: a general screen's bridge starts a layer for result,
 * and the layer's bridge closes it with a URL and callback that the page runs after its next load.
 * The exit and ads layers also expose checkApp, installApp and runApp bridge calls, and have
 * buttons that set result codes. The manual screen stores a flag when closed, and the preference
 * list writes settings and starts register or unregister service intents. Shared helpers find a
 * screen's WebView, its "ZalredexHybrid" bridge, and buttons by their text.
 */
package com.zalredex.android.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.veldatec.android.racing.RacingGeneralActivity;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.web.BzWebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The layer screens (closeLayer, exit and ads layers with their bridges), the manual and the preference screen. */
@RunWith(RobolectricTestRunner.class)
public class LayerScreensTest {
	static final String BASE = "http://mobile.platform.example";
	/**
	 * The package that checkApp is asserted to report as present; the rating button also opens its
	 * market page.
	 */
	static final String PKG = "com.veldatec.android.racing";

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	static Object bridge(Activity a) {
		return shadowOf(web(a)).getJavascriptInterface("ZalredexHybrid");
	}

	/**
	 * Builds the screen fully set up with the given next_url extra, skipping the page-intent setup
	 * that a bridge call would do.
	 */
	static <T extends Activity> T open(Class<T> screen, String nextUrl) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("next_url", nextUrl)).setup().get();
	}

	/** Clicks the layout's button that shows this text. */
	static void click(Activity a, int text) {
		// Ignores whether a button was found, so a missing label only shows up in the asserts that
		// follow.
		click((ViewGroup) a.getWindow().getDecorView(), a.getString(text));
	}

	/**
	 * Depth-first search through the layout for a Button with exactly this text. It returns the
	 * result of the first match's performClick, or false if no button matches.
	 */
	static boolean click(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && ((Button) v).getText().toString().equals(text))
				return v.performClick();
			if (v instanceof ViewGroup && click((ViewGroup) v, text))
				return true;
		}
		return false;
	}

	static String started(Activity a) {
		// Takes the next started activity off the shadow's queue, so each call checks a later
		// start.
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void layerClosesWithTheUrlForThePageCallback() {
		Intent toScreen = new Intent(RuntimeEnvironment.getApplication(), RacingGeneralActivity.class);
		BzAbstractActivity.setupActivityIntent(RuntimeEnvironment.getApplication(), toScreen, BASE + "/p?title=T");
		RacingGeneralActivity screen = Robolectric.buildActivity(RacingGeneralActivity.class, toScreen).setup().get();
		((BzWebBridge) bridge(screen)).showLayer("{\"url\":\"" + BASE + "/layer\"}");
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// Layers are started for result with request code 40, and that intent is later handed back
		// through receiveResult.
		assertEquals(40, request.requestCode);
		ActivityController<BzLayerActivity> controller = Robolectric.buildActivity(BzLayerActivity.class, request.intent).setup();
		BzLayerActivity layer = controller.get();
		assertEquals(BASE + "/layer", shadowOf(web(layer)).getLastLoadedUrl());
		// a pause, such as a chooser on top, keeps the page the user went on to
		web(layer).loadUrl(BASE + "/layer2");
		// Pausing and resuming, as a chooser on top would, must not reload the layer's first URL.
		controller.pause().resume();
		assertEquals(BASE + "/layer2", shadowOf(web(layer)).getLastLoadedUrl());

		((BzLayerActivity.LayerWebBridge) bridge(layer)).closeLayer("{\"url\":\"" + BASE + "/picked\",\"callback\":\"onPicked\"}");
		assertTrue(layer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(layer).getResultCode());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(layer).getResultIntent());
		// The callback only runs once the page finishes loading, with the picked URL as its quoted
		// argument.
		shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), BASE + "/p");
		assertEquals("javascript:onPicked('" + BASE + "/picked')", shadowOf(web(screen)).getLastLoadedUrl());
	}

	@Test
	public void layerWithoutAUrlIsCanceled() {
		// Both an empty url and a missing url key cancel the layer and return no intent.
		for (String arg : new String[] { "{\"url\":\"\",\"callback\":\"cb\"}", "{\"callback\":\"cb\"}" }) {
			BzLayerActivity layer = open(BzLayerActivity.class, BASE + "/layer");
			((BzLayerActivity.LayerWebBridge) bridge(layer)).closeLayer(arg);
			assertTrue(arg, layer.isFinishing());
			assertEquals(arg, Activity.RESULT_CANCELED, shadowOf(layer).getResultCode());
			assertEquals(null, shadowOf(layer).getResultIntent());
		}
	}

	static Object call(Object bridge, String method, String arg) throws Exception {
		// Reflection lets one loop drive the bridges of both layer classes by method name. invoke
		// boxes an int return, so 1 and 0 compare as Integer.
		return bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
	}

	@Test
	public void exitLayerBridges() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(BzExitLayerActivity.class, BzAdsLayerActivity.class)) {
			Activity layer = open(screen, BASE);
			Object bridge = bridge(layer);
			assertEquals(1, call(bridge, "checkApp", PKG));
			assertEquals(0, call(bridge, "checkApp", "com.example.missing"));
			call(bridge, "installApp", "com.example.game");
			assertEquals("market://details?id=com.example.game", started(layer));
			call(bridge, "runApp", "{\"package\":\"" + PKG + "\",\"name\":\"Racing\",\"param\":\"mobile.platform.example/from\"}");
			assertEquals(BASE + "/from", shadowOf(layer).getNextStartedActivity().getStringExtra("next_url"));
			call(bridge, "runApp", "{\"package\":\"" + PKG + "\",\"name\":\"Racing\",\"param\":\"https://secure.example/from\"}");
			assertEquals("https://secure.example/from", shadowOf(layer).getNextStartedActivity().getStringExtra("next_url"));
			// pages call the bridge on a thread of the WebView's own
			Thread page = new Thread(() -> {
				try {
					call(bridge, "runApp", "{\"package\":\"com.example.missing\",\"name\":\"Game\",\"param\":\"x\",\"market_uri\":\"market://m\"}");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			page.start();
			page.join();
			ShadowLooper.idleMainLooper();
			assertEquals("Game is not installed. Install it from the market?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Confirming the dialog opens the market_uri given in the call.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("market://m", started(layer));
			// closeLayer follows the same rule here: an empty url cancels, and a URL comes back in
			// the "url" extra.
			call(bridge, "closeLayer", "{\"url\":\"\",\"callback\":\"cb\"}");
			assertEquals(Activity.RESULT_CANCELED, shadowOf(layer).getResultCode());
			call(bridge, "closeLayer", "{\"url\":\"" + BASE + "/go\",\"callback\":\"cb\"}");
			assertEquals(BASE + "/go", shadowOf(layer).getResultIntent().getStringExtra("url"));
		}
	}

	@Test
	public void exitLayerButtons() {
		BzExitLayerActivity exit = open(BzExitLayerActivity.class, BASE + "/exit_ad");
		assertEquals(BASE + "/exit_ad", shadowOf(web(exit)).getLastLoadedUrl());
		click(exit, R.string.exit);
		// Exit sets result code 3 and Cancel sets 0.
		assertEquals(3, shadowOf(exit).getResultCode());
		click(exit, R.string.cancel);
		assertEquals(0, shadowOf(exit).getResultCode());

		BzAdsLayerActivity ads = open(BzAdsLayerActivity.class, BASE);
		// Given only the base URL, the ads layer loads the reward exit page under it.
		assertEquals(BASE + "/reward/exit", shadowOf(web(ads)).getLastLoadedUrl());
		// Rating opens the market page and leaves the layer open; only Exit and Cancel set a
		// result, and Cancel finishes the layer.
		click(ads, R.string.rating);
		assertEquals("market://details?id=" + PKG, started(ads));
		assertFalse(ads.isFinishing());
		click(ads, R.string.exit);
		assertEquals(3, shadowOf(ads).getResultCode());
		click(ads, R.string.cancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ads).getResultCode());
		assertTrue(ads.isFinishing());
	}

	@Test
	public void manualCloseRemembersTheKey() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BzManualActivity.class).putExtra("manual_key", "guide_tabs");
		BzManualActivity manual = Robolectric.buildActivity(BzManualActivity.class, intent).setup().get();
		manual.findViewById(R.id.manual_close_btn).performClick();
		assertTrue(manual.isFinishing());
		// Closing stores true under the manual_key in the "manual" preferences.
		assertTrue(manual.getSharedPreferences("manual", 0).getBoolean("guide_tabs", false));
	}

	@Test
	public void preferenceWritesSettingsAndRegistersWithGcm() {
		BzPreference screen = Robolectric.buildActivity(BzPreference.class).setup().get();
		// Idles the looper so setup work posted by the preference screen finishes before items are
		// clicked.
		ShadowLooper.idleMainLooper();
		ListView list = screen.getListView();
		SharedPreferences setting = screen.getSharedPreferences("setting", 0);

		list.performItemClick(null, 1, 1); // setting_noti: on -> off
		assertFalse(setting.getBoolean("noti", true));
		// Turning notifications off starts an UNREGISTER service intent, and turning them back on
		// starts a REGISTER one carrying the sender extra.
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(screen).getNextStartedService().getAction());
		list.performItemClick(null, 1, 1); // off -> on
		assertTrue(setting.getBoolean("noti", false));
		Intent register = shadowOf(screen).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));

		list.performItemClick(null, 2, 2); // setting_noti_vibration: on -> off
		// Position 2 toggles vibration and only writes its own key.
		assertFalse(setting.getBoolean("noti_vibe", true));
	}
}

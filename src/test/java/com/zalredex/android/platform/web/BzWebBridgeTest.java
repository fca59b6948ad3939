/*
 * Calls BzWebBridge, the object the first screen's WebView exposes as ZalredexHybrid, directly
 * from Java. Each test starts on a launched racing first screen that has reported a finished page
 * and has no started activities left in the shadow. Effects are read from shadows: started
 * activities with request codes, the last javascript: URL loaded, dialogs, toasts and system
 * services. Popup flows build the started RacingGeneralActivity from the recorded intent and pass
 * its result back to the first screen with receiveResult.
 */
package com.zalredex.android.platform.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatec.android.racing.Launcher;
import com.veldatec.android.racing.R;
import com.veldatec.android.racing.RacingFirstActivity;
import com.veldatec.android.racing.RacingGeneralActivity;
import com.zalredex.android.platform.activity.BzLayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BzWebBridgeTest {
	static final String SITE = "http://mobile.platform.example";
	RacingFirstActivity first;
	WebView web;
	BzWebBridge bridge;

	@Before
	public void start() {
		first = Launcher.launch();
		web = (WebView) first.findViewById(R.id.webview);
		bridge = bridgeOf(first);
		// Reporting a finished page first lets later bridge callbacks load their scripts at once.
		// The empty loop then takes every activity started during launch, so started() in each
		// test sees only what that test caused.
		shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/first");
		while (started() != null);
	}

	static BzWebBridge bridgeOf(Activity screen) {
		return (BzWebBridge) shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("ZalredexHybrid");
	}

	/** The request code, screen and the named extras of what the first screen started last. */
	static String started(Activity screen, String... extras) {
		// Each call takes one recorded start. The text is the request code (-1 for a start without
		// result), then the component's short class name or, for an implicit intent, its action,
		// then each named extra.
		IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		String s = next.requestCode + " " + (next.intent.getComponent() != null ? next.intent.getComponent().getShortClassName() : next.intent.getAction());
		for (String key : extras)
			s += " " + next.intent.getExtras().get(key);
		return s;
	}

	/**
	 * Returns null once nothing more was started, which tests use to assert that nothing was
	 * started.
	 */
	IntentForResult started() {
		return shadowOf(first).getNextStartedActivityForResult();
	}

	String script() {
		// The bridge answers pages by loading javascript: URLs into the WebView, so the last
		// loaded URL is the last callback.
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * A bare ResolveInfo for a package, so a matching intent resolves to that package's .Main
	 * activity.
	 */
	static ResolveInfo activity(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		return info;
	}

	/**
	 * Clicks the positive button and idles the looper so work the click posts has run.
	 */
	static void click(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void deviceAndAppInfo() throws Exception {
		JSONObject info = new JSONObject(bridge.getDeviceInfo());
		assertEquals(bridge.getDeviceID(), info.getString("device_code"));
		assertEquals("Android 35 robolectric game com.veldatec.android.racing 1.0 cateracing", info.get("device_os") + " " + info.get("device_type")
				+ " " + info.get("service") + " " + info.get("app_name") + " " + info.get("app_version") + " " + info.get("key"));
		// The device code starts the post data, and the AES code is a full &-delimited field.
		assertTrue(bridge.getPostData().startsWith("device_code=" + bridge.getDeviceID() + "&"));
		assertTrue(bridge.getPostData().contains("&aes_code=" + bridge.getDeviceIdAes() + "&"));
		shadowOf(first.getSystemService(android.telephony.TelephonyManager.class)).setNetworkCountryIso("kr");
		// The two spaces come from an empty push code; the region is the default one, and only the
		// first field follows the country ISO set on the previous line.
		assertEquals("kr eng  서울,", bridge.getCountryCode() + " " + bridge.getLanguageCode() + " " + bridge.getPushCode() + " " + bridge.getRegionInfo());
	}

	@Test
	public void messagesOut() {
		// The SMS screen is opened with SENDTO as a start without a result, so the code is -1.
		bridge.sendSMS("{\"number\":\"0101234\",\"msg\":\"hi\"}");
		assertEquals("-1 android.intent.action.SENDTO hi", started(first, "sms_body"));
		bridge.sendEmail("{\"text\":\"body\",\"subject\":\"subj\"}");
		// The mail intent is wrapped in a chooser and sits in its EXTRA_INTENT.
		Intent mail = started().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822 body subj", mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_TEXT) + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
		bridge.sendToast("saved");
		// The toast uses a custom view whose toast_text holds the text.
		assertEquals("saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
		bridge.copyToClipboard("kakao-id");
		assertEquals("kakao-id", first.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

		// While nothing resolves the link scheme, only the not-installed toast shows and nothing
		// is started.
		bridge.sendKakaoUrl("game", "Racing", "http://m.example/x", "hello");
		assertEquals(first.getString(R.string.error_send_kakao_not_install), ShadowToast.getTextOfLatestToast());
		assertNull(started());
		// Once an app resolves ACTION_SEND for a kakaolink URI, the same call starts an intent
		// whose data carries the share in query parameters.
		shadowOf(first.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND, Uri.parse("kakaolink://sendurl")), activity("com.kakao.talk"));
		bridge.sendKakaoUrl("game", "Racing", "http://m.example/x", "hello");
		Uri link = started().intent.getData();
		assertEquals("link http://m.example/x hello com.veldatec.android.racing", link.getQueryParameter("type") + " "
				+ link.getQueryParameter("url") + " " + link.getQueryParameter("msg") + " " + link.getQueryParameter("appid"));
		bridge.sendKakaoNew("{\"ios_installurl\":\"\",\"android_installurl\":\"market://details?id=a\",\"message_text\":\"hey\","
				+ "\"android_executeurl\":\"racing://open\",\"ios_executeurl\":\"\",\"app_name\":\"Racing\"}");
		String meta = started().intent.getData().getQueryParameter("metainfo");
		// The JSON in metainfo escapes slashes, and nothing containing ios is kept in it.
		assertTrue(meta, meta.contains("\"executeurl\":\"racing:\\/\\/open\"") && !meta.contains("ios"));
		bridge.sendKakao("rest", "Racing", "hey", "http://m.example/r");
		meta = started().intent.getData().getQueryParameter("metainfo");
		// For a rest share the URL is put under the restguide scheme, and a second link carries it
		// as next_url.
		assertTrue(meta, meta.contains("restguide:\\/\\/m.example\\/r") && meta.contains("zalredexrest:\\/\\/com.zalredex.android.restguide?next_url="));
		bridge.sendKakaoFake("game", "Racing", "hey", "meta", "http://fake.example", "android");
		// Splitting on fake.example and subtracting one counts its uses: the metainfo names the
		// fake host four times.
		assertEquals(4, started().intent.getData().getQueryParameter("metainfo").split("fake.example").length - 1);
	}

	@Test
	public void otherApps() throws Exception {
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		// An activity with a MAIN/LAUNCHER filter is what makes checkApp give 1 for this package.
		shadowOf(first.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(first.getPackageManager()).addIntentFilterForActivity(main, launcher);
		assertEquals("1 0", bridge.checkApp("com.example.other") + " " + bridge.checkApp("com.example.none"));
		bridge.runApp("{\"package\":\"com.example.other\",\"name\":\"Other\",\"param\":\"m.example/p\",\"market_uri\":\"market://x\"}");
		assertEquals("-1 .Main Other http://m.example/p", started(first, "app_name", "next_url"));
		bridge.runApp("{\"package\":\"com.example.other\",\"name\":\"Other\",\"param\":\"https://m.example/s\"}");
		assertEquals("-1 .Main https://m.example/s", started(first, "next_url"));
		// pages call the bridge on a thread of the WebView's own
		Thread page = new Thread(() -> bridge.runApp("{\"package\":\"com.example.none\",\"name\":\"None\",\"param\":\"x\",\"market_uri\":\"market://details?id=none\"}"));
		// The bridge is called from another thread, as pages call it, so the dialog is only there
		// after the join and a main-looper idle.
		page.start();
		page.join();
		ShadowLooper.idleMainLooper();
		AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
		// The not-installed message is built from the name field.
		assertEquals("None is not installed. Install it from the market?", shadowOf(notFound).getMessage().toString());
		click(notFound);
		// The positive button opens the market_uri given in the call.
		assertEquals("market://details?id=none", started().intent.getDataString());
		// installApp builds a market details URL from the package name, and removeApp asks for a
		// package: URI.
		bridge.installApp("com.example.none");
		assertEquals("market://details?id=com.example.none", started().intent.getDataString());
		bridge.removeApp("com.example.other");
		assertEquals("package:com.example.other", started().intent.getDataString());
		// The app list includes the package added above; the recent list is built from the recent
		// tasks' base intents.
		assertTrue(bridge.getAppList(null).contains("\"package_name\":\"com.example.other\""));
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(main);
		shadowOf(first.getSystemService(ActivityManager.class)).setRecentTasks(Arrays.asList(task));
		assertTrue(bridge.getRecentList("x").contains("\"package_name\":\"com.example.other\""));
	}

	@Test
	public void screens() {
		// The layer screen starts with request code 40, and the url field is sent as next_url.
		bridge.showLayer("{\"url\":\"" + SITE + "/layer\"}");
		assertEquals("40 " + BzLayerActivity.class.getName() + " " + SITE + "/layer", started(first, "next_url"));
		// The old popup takes "url,title" as one string; it starts with code 1 and the extras
		// right_btn upload and tabbar hide.
		bridge.showPopupWindow(SITE + "/old,Old");
		assertEquals("1 .RacingGeneralActivity Old upload hide", started(first, "title", "right_btn", "tabbar"));
		bridge.showPopupWindowNew("{\"next_url\":\"" + SITE + "/pop\",\"navbar_title\":\"Pop\",\"left_btn\":\"close\",\"right_btn\":\"ok\"}");
		IntentForResult popup = started();
		// The popup is built from exactly the intent the first screen started, so it gets the same
		// extras.
		RacingGeneralActivity pop = Robolectric.buildActivity(RacingGeneralActivity.class, popup.intent).setup().get();
		// The popup finishes with the url and callback in its result, and the first screen turns
		// them into javascript:reloadList('url').
		bridgeOf(pop).closePopupWindowNew("{\"url\":\"" + SITE + "/done\",\"callback\":\"reloadList\"}");
		assertTrue(pop.isFinishing());
		shadowOf(first).receiveResult(popup.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		assertEquals("javascript:reloadList('" + SITE + "/done')", script());
		pop = Robolectric.buildActivity(RacingGeneralActivity.class, popup.intent).setup().get();
		// Closing with no arguments makes the first screen reload its page.
		bridgeOf(pop).closePopupWindow();
		shadowOf(first).receiveResult(popup.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		assertEquals("javascript:location.reload(true)", script());

		// The title extra is taken from the URL's title query parameter.
		bridge.openWithoutLeftMenu(SITE + "/plain?title=Plain");
		assertEquals("1 .RacingGeneralActivity Plain " + SITE + "/plain?title=Plain", started(first, "title", "next_url"));
		// The popup intent is reused only to get a fresh general screen for moveBack.
		pop = Robolectric.buildActivity(RacingGeneralActivity.class, popup.intent).setup().get();
		// "2,true" is split at the comma into BACKCOUNT 2 and DOREFRESH true.
		bridgeOf(pop).moveBack("2,true");
		assertEquals("2 true", shadowOf(pop).getResultIntent().getIntExtra("BACKCOUNT", 0) + " " + shadowOf(pop).getResultIntent().getBooleanExtra("DOREFRESH", false));
	}

	@Test
	public void pageHelpers() {
		// Badge index 2 is the badge02 view.
		bridge.setBadgeCount(2, "7");
		assertEquals("7", ((TextView) first.findViewById(R.id.badge02)).getText().toString());
		// With true, tab 3's image becomes the on drawable.
		bridge.setTabBarMode("3", true);
		assertEquals(R.drawable.tab_btn_search_on_en, shadowOf(((ImageView) first.findViewById(R.id.btn_tab_03)).getDrawable()).getCreatedFromResId());
		bridge.showGoTopBtn();
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_go_top1).getVisibility());
		bridge.hideGoTopBtn();
		assertEquals(View.GONE, first.findViewById(R.id.btn_go_top1).getVisibility());
		bridge.showUpperRightBadge("4");
		bridge.showUpperLeftBadgeNum("5");
		assertEquals("4 5", ((TextView) first.findViewById(R.id.nav_badge_right)).getText() + " " + ((TextView) first.findViewById(R.id.nav_badge_left)).getText());
		bridge.showUpperLeftBadge("0");
		assertEquals(View.INVISIBLE, first.findViewById(R.id.nav_badge_left).getVisibility());
		// tabbar "action" gives the general screen an action bar, whose vote button
		// setActionBarMode then turns on.
		RacingGeneralActivity action = Robolectric.buildActivity(RacingGeneralActivity.class,
				new Intent(first, RacingGeneralActivity.class).putExtra("next_url", SITE).putExtra("tabbar", "action")).setup().get();
		bridgeOf(action).setActionBarMode("vote", true);
		assertEquals(R.drawable.actionbar_btn_vote_on, shadowOf(((ImageView) action.findViewById(R.id.action_btn_tab_02)).getDrawable()).getCreatedFromResId());

		// An empty URL shows the store-not-found dialog, and its button starts an intent with a
		// byte-array extra; the second argument is not used.
		bridge.showUpdateDialog("", "ignored");
		assertEquals(first.getString(R.string.TSTORE_NOT_FOUND), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("PRODUCT_UPDATE/O000024675/0", new String(started().intent.getByteArrayExtra("com.skt.skaf.COL.URI")));
		// A market URL shows the update notice, and the button opens that URL.
		bridge.showUpdateDialog("market://details?id=a", "ignored");
		assertEquals(first.getString(R.string.UPDATE_NOTICE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("market://details?id=a", started().intent.getDataString());

		bridge.showOpenSourceLicense();
		String license = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText)).getText().toString();
		assertTrue(license, license.contains("Apache HttpCore") && license.contains("Apache License"));

		// While a page is loading, the date-picker callback is held; it runs once that page
		// reports finished, with the values as given.
		shadowOf(web).getWebViewClient().onPageStarted(web, SITE + "/next", null);
		bridge.showDatePicker("{\"year\":\"2024\",\"month\":\"3\",\"day\":\"9\"}");
		click((AlertDialog) ShadowDialog.getLatestDialog());
		assertNull(script());
		shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/next");
		assertEquals("javascript:date_picker(2024, 3, 9);", script());
	}

	@Test
	public void sensorsVoiceAndLocation() {
		LocationManager lm = first.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// With both providers on and no fix, idling 7 seconds of looper time makes the callback
		// report 0,0.
		bridge.getCurrentLocation();
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertEquals("javascript:refreshLocation('0,0');", script());
		bridge.getCurrentLocation();
		// A simulated GPS fix is reported as latitude,longitude.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);
		shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertEquals("javascript:refreshLocation('37.5,127.0');", script());

		SensorManager sm = first.getSystemService(SensorManager.class);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accel);
		// Registering shows a prompt toast. One reading of +30 on x and eleven of -30 count as a
		// shake, reported with the last fix, 37.5 and 127.0. The listener is then removed.
		bridge.registerShakeSensor();
		assertEquals("흔들어 주세요", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 12; i++)
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { i == 0 ? 30 : -30, 0, 0 }).build());
		assertEquals("javascript:returnShakeAction(37.5, 127.0, 1);", script());
		assertTrue(shadowOf(sm).getListeners().isEmpty());

		// With a recognizer resolvable, the bridge starts it with request code 20.
		shadowOf(first.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), activity("com.example.voice"));
		bridge.invokeVoiceRecognizer("take_first");
		IntentForResult voice = started();
		assertEquals(20, voice.requestCode);
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("a", "b")));
		shadowOf(first).receiveResult(voice.intent, Activity.RESULT_OK, heard);
		// In take_first mode the callback gets the list's toString text; in select mode a dialog
		// lists the results, and item 1 sends b.
		assertEquals("javascript:setVoiceRecognition('[a, b]')", script());
		bridge.invokeVoiceRecognizer("select");
		shadowOf(first).receiveResult(started().intent, Activity.RESULT_OK, heard);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("javascript:setVoiceRecognition('b')", script());

		bridge.changeLocation();
		ExpandableListView regions = (ExpandableListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Flat positions count visible rows: 0 is group 0's header, 1 is group 1's header, so 2 is
		// group 1's first child once it is expanded.
		regions.expandGroup(1);
		regions.performItemClick(null, 2, 0);
		assertEquals("javascript:setLocationProv2('경기','수원시')", script());
		// The choice also updates what getRegionInfo returns.
		assertEquals("경기,수원시", bridge.getRegionInfo());
	}

	@Test
	public void shakesOnAFlatPhoneWithNoLocation() {
		SensorManager sm = first.getSystemService(SensorManager.class);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accel);
		bridge.registerShakeSensor();
		bridge.registerShakeSensor();
		// Registering a second time leaves one listener, not two.
		assertEquals(1, shadowOf(sm).getListeners().size());
		// lying flat (gravity on z), nudged once: no shake
		for (int i = 0; i < 14; i++)
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { i == 1 ? 10 : 0, 0, 9.8f }).build());
		// Lying flat with gravity on z, a single nudge of 10 on x sends no shake.
		assertNull(script());
		// Two rounds show the sensor can be registered again after it removes itself. No fix
		// exists in this test, so it reports 0, 0.
		for (int round = 0; round < 2; round++) {
			bridge.registerShakeSensor();
			for (int i = 0; i < 12; i++)
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { i == 0 ? 30 : -30, 0, 9.8f }).build());
			assertEquals("javascript:returnShakeAction(0, 0, 1);", script());
			assertTrue(shadowOf(sm).getListeners().isEmpty());
		}
	}

	@Test
	public void mistakes() {
		// Each call has a bad or missing field: truncated JSON, no subject, an absent app with no
		// market_uri, a wrong key, an old popup with no title, a new popup with no title, a date
		// with no month or day. None starts a screen or shows a dialog.
		bridge.sendSMS("{\"number\":\"0101234\"");
		bridge.sendEmail("{\"text\":\"body\"}");
		bridge.runApp("{\"package\":\"com.example.none\",\"name\":\"None\",\"param\":\"x\"}");
		bridge.showLayer("{\"next\":\"" + SITE + "\"}");
		bridge.showPopupWindow(SITE + "/old");
		bridge.showPopupWindowNew("{\"next_url\":\"" + SITE + "\"}");
		bridge.showDatePicker("{\"year\":\"2024\"}");
		assertNull(started());
		assertNull(ShadowDialog.getLatestDialog());
		// A chat call with only a user id gives the parameter-error toast.
		bridge.showChat("{\"user_id\":\"u1\"}");
		assertEquals("Param error - chat", ShadowToast.getTextOfLatestToast());

		Intent plain = new Intent(first, RacingGeneralActivity.class).putExtra("next_url", SITE + "/a");
		RacingGeneralActivity general = Robolectric.buildActivity(RacingGeneralActivity.class, plain).setup().get();
		// A count that is not a number falls back to 1.
		bridgeOf(general).moveBack("x,false");
		assertEquals(1, shadowOf(general).getResultIntent().getIntExtra("BACKCOUNT", 0));
		general = Robolectric.buildActivity(RacingGeneralActivity.class, plain).setup().get();
		// Closing a new popup without a callback still finishes it, with RESULT_CANCELED.
		bridgeOf(general).closePopupWindowNew("{\"url\":\"" + SITE + "\"}");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(general).getResultCode());
		assertTrue(general.isFinishing());
	}
}

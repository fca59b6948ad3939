/*
 * Tests that DataStorage's user-info load fills the left menu, the exit layer URL and the user
 * photo, against a LoopbackResponder on port 5300 that receives the JSON-RPC bodies. Each storage
 * update calls a listener that counts into updates, and await polls for the count each step
 * expects. The second test changes the responder's answer between reloads it starts through the
 * web bridge. It checks that a failed or result-less reply puts back the default guest data and
 * clears the exit URL, so back then shows the exit dialog instead of the exit layer.
 */
package com.zalredex.android.platform.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.veldatec.android.racing.GlobalDefine;
import com.veldatec.android.racing.Launcher;
import com.veldatec.android.racing.R;
import com.veldatec.android.racing.RacingFirstActivity;
import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.activity.BzExitLayerActivity;
import com.zalredex.android.platform.activity.BzFirstActivity;
import com.zalredex.android.platform.util.BzPhoneInfoInvestigator;
import com.zalredex.android.platform.web.BzWebBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
	static final String EXIT_AD = "http://mobile.platform.example/exit_ad";
	/**
	 * The one %s takes the photo URL. Test one reads these left-menu fields from the result: name,
	 * point as coin, push_num, pop, gift_num, is_guest, and notice, my_follower and setting from
	 * alarm_info.
	 */
	static final String USER = "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":{\"name\":\"Racer\",\"point\":120,\"img\":\"%s\","
			+ "\"push_num\":3,\"reco_num\":0,\"new_movie_num\":0,\"pop\":45,\"gift_num\":2,\"is_guest\":1,\"exit_ad\":\"" + EXIT_AD + "\","
			+ "\"alarm_info\":{\"notice\":1,\"my_movie_cinema_star\":0,\"my_friend_list\":0,\"my_follower\":4,\"review_rank\":0,"
			+ "\"friend_find\":0,\"my_rank\":0,\"setting\":1,\"account\":0}}}";
	/** A 40x30 black WBMP: all its bytes are below 0x80, so it goes through the text responder unchanged. */
	static final String PHOTO = "\0\0" + (char) 40 + (char) 30 + new String(new char[150]);

	/** A first screen that keeps BzFirstActivity's back, as the left-menu first screen does. */
	public static class FirstScreen extends BzFirstActivity {
		@Override
		public BzSettings getSettings() {
			// The platform screen takes its settings from the racing app's GlobalDefine, so its
			// user-info load uses the same settings as the app's own first screen.
			return GlobalDefine.getSetting();
		}

		@Override
		protected void setupNotificationManager() {
		}

		@Override
		protected boolean showRegionButton() {
			return false;
		}

		@Override
		public void onTabButtonClick(View v) {
		}

		@Override
		public int[] getTabBarResourceId() {
			return new int[] { R.drawable.btn_1, R.drawable.btn_2, R.drawable.btn_3, R.drawable.btn_4, R.drawable.btn_5 };
		}

		@Override
		public void setTabButtonStatus(String button, boolean show) {
		}
	}

	/**
	 * Each DataStorage update adds one, failed loads included, so a test waits for the next count
	 * to know that a reload has finished.
	 */
	private int updates;
	private final DataStorageUpdateListener listener = () -> updates++;

	@Before
	public void freshStorage() {
		// the storage is static: an earlier test's photo must not keep the next screen from asking
		ReflectionHelpers.setStaticField(DataStorage.class, "mIsInitialized", false);
		// DataStorage holds its listeners statically, so each test adds its own here and removes
		// it in dropListener; otherwise an earlier test instance's lambda would go on counting
		// into that instance's field.
		DataStorage.addUpdateListener(listener);
	}

	@After
	public void dropListener() {
		DataStorage.removeUpdateListener(listener);
	}

	/**
	 * Tries up to 200 times with 25 ms sleeps, about 5 seconds, and idles the main looper each
	 * round so results posted from the background load are delivered.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		// If the condition never held, the test fails here instead of going on with stale data.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void firstScreenLoadsUserInfoAndPhoto() throws Exception {
		// The user reply's img points back to this same responder's /photo path, so the RPC call
		// and the photo download both reach one server.
		try (LoopbackResponder rpc = new LoopbackResponder(5300,
				r -> r.path.equals("/photo") ? PHOTO : String.format(USER, "http://rpc.service.example:5300/photo"))) {
			// Launching the first screen starts the user-info load by itself, with no call from
			// the test.
			RacingFirstActivity first = Launcher.launch();
			await(() -> updates == 1);
			// The RPC call is the first request, because the photo URL is only known once its
			// reply has been read.
			JSONObject request = new JSONObject(rpc.requests.get(0).body);
			assertEquals("user_info_by_code", request.getString("method"));
			JSONObject params = request.getJSONObject("params");
			assertEquals(BzPhoneInfoInvestigator.getInstance(first).getDeviceCode(), params.getString("code"));
			assertEquals("game", params.getString("service"));

			DataStorage storage = DataStorage.getInstance(first);
			DataStorage.Data d = storage.getLeftMenuData();
			// Joining the fields checks all nine in one assertion: point 120, push_num 3, pop 45,
			// gift_num 2, is_guest 1, notice 1, my_follower 4 and setting 1, all from USER.
			assertEquals("Racer 120 3 45 2 1 1 4 1", d.name + " " + d.coin + " " + d.pushNum + " " + d.popularity + " " + d.gift_num
					+ " " + d.isGuest + " " + d.notice + " " + d.myFollower + " " + d.setting);
			assertEquals(EXIT_AD, first.getExitLayerUrl());
			// The photo arrives later than the data update, so its width is awaited and not
			// assumed.
			await(() -> storage.getUserPhoto().getWidth() == 40);
			assertTrue(storage.isInitialized());
		}
	}

	@Test
	public void backFollowsExitAdAndMistakesKeepGuestDefaults() throws Exception {
		// A one-element array lets the responder lambda read an answer that the test changes
		// later. The empty img means no photo URL is given to load.
		final String[] answer = { String.format(USER, "") };
		try (LoopbackResponder rpc = new LoopbackResponder(5300, r -> answer[0])) {
			// FirstScreen is used, not the launcher's screen, so that BzFirstActivity's own
			// onBackPressed runs.
			FirstScreen screen = Robolectric.buildActivity(FirstScreen.class).setup().get();
			await(() -> updates == 1);
			// With exit_ad set, back starts BzExitLayerActivity and passes the URL as next_url.
			screen.onBackPressed();
			Intent layer = Shadows.shadowOf(screen).getNextStartedActivity();
			assertEquals(BzExitLayerActivity.class.getName(), layer.getComponent().getClassName());
			assertEquals(EXIT_AD, layer.getStringExtra("next_url"));

			// The bridge is the object the WebView exposes to pages under the name ZalredexHybrid.
			BzWebBridge bridge = (BzWebBridge) Shadows.shadowOf((WebView) screen.findViewById(R.id.webview))
					.getJavascriptInterface("ZalredexHybrid");
			answer[0] = null;	// no reply (HTTP 500)
			// The listener fires even when the load fails, which is why the count of 2 can be
			// awaited.
			bridge.reloadUserInfo();
			await(() -> updates == 2);
			assertEquals("손님", DataStorage.getInstance(screen).getLeftMenuData().name);
			screen.onBackPressed();
			// With no exit URL, back starts no activity and shows an AlertDialog with the is_exit
			// message.
			assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
			AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(exit.isShowing());
			assertEquals(screen.getString(R.string.is_exit), Shadows.shadowOf(exit).getMessage());

			// A good reply first restores the exit URL, so the next step shows that a reply
			// without a result clears it to "" and does not keep the old value.
			answer[0] = String.format(USER, "");
			bridge.reloadUserInfo();
			await(() -> updates == 3);
			assertEquals(EXIT_AD, screen.getExitLayerUrl());
			answer[0] = "{\"jsonrpc\":\"2.0\",\"id\":2}";	// a reply without "result"
			bridge.reloadUserInfo();
			await(() -> updates == 4);
			assertEquals("손님", DataStorage.getInstance(screen).getLeftMenuData().name);
			assertEquals("", screen.getExitLayerUrl());
		}
	}
}

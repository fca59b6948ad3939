package com.zalredex.android.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.dataset.DataStorageUpdateListener;
import com.zalredex.android.platform.ui.BzLeftMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
	/** push_num of the next user-info reply; Integer.MIN_VALUE makes the server fail. */
	private final AtomicInteger mPush = new AtomicInteger(0);
	private LoopbackResponder mRpc;
	private int mUpdates;
	private final DataStorageUpdateListener mCounter = () -> mUpdates++;
	private TestLeftMenuFirstActivity.TestGCMReceiver mReceiver;

	@Before
	public void setUp() throws Exception {
		mRpc = new LoopbackResponder(5300, r -> mPush.get() == Integer.MIN_VALUE ? null
				: "{\"result\":{\"point\":10,\"name\":\"Racer\",\"img\":\"\",\"push_num\":" + mPush.get()
				+ ",\"reco_num\":0,\"new_movie_num\":0,\"pop\":12345,\"gift_num\":3,\"is_guest\":1,\"exit_ad\":\"\","
				+ "\"alarm_info\":{\"notice\":5,\"my_movie_cinema_star\":2,\"my_friend_list\":150,\"my_follower\":0,"
				+ "\"review_rank\":0,\"friend_find\":0,\"my_rank\":0,\"setting\":0,\"account\":0}},\"error\":null,\"id\":1}");
		DataStorage.addUpdateListener(mCounter);
		// The screens bind to the app's push service; this one hands them its Messenger.
		mReceiver = Robolectric.buildService(TestLeftMenuFirstActivity.TestGCMReceiver.class).create().get();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), TestLeftMenuFirstActivity.TestGCMReceiver.class),
				mReceiver.onBind(null));
	}

	@After
	public void tearDown() {
		DataStorage.removeUpdateListener(mCounter);
		mRpc.close();
	}

	/** Runs the action and waits until DataStorage has told its listeners about new user info. */
	private void awaitUserInfo(Runnable action) throws InterruptedException {
		int before = mUpdates;
		action.run();
		for (int i = 0; i < 500 && mUpdates == before; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("no user info update", mUpdates > before);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws InterruptedException {
		final ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		awaitUserInfo(() -> controller.setup());
		return controller;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ListView openMenu(Activity a) {
		a.findViewById(R.id.nav_left_btn).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return (ListView) ((ViewGroup) a.findViewById(R.id.left_menu_bar_list)).getChildAt(0);
	}

	/** The drawer holds main and the menu; the left button toggles it; back closes it, then goes back a page. */
	@Test
	public void drawerOpensFromNavigationAndBackClosesItBeforeGoingBack() throws Exception {
		for (Class<? extends BzAbstractActivity> type : Arrays.asList(TestLeftMenuFirstActivity.class, TestLeftMenuGenericActivity.class)) {
			boolean first = type == TestLeftMenuFirstActivity.class;
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
			if (!first)
				intent.putExtra("next_url", "http://pages.example/start?title=Start");
			ActivityController<? extends BzAbstractActivity> controller = start(type, intent);
			BzAbstractActivity a = controller.get();
			View menu = a.findViewById(R.id.md__menu);
			assertNotNull(a.findViewById(R.id.md__content).findViewById(R.id.webview));
			assertNotNull(menu.findViewById(R.id.left_menu_my_status));

			View left = a.findViewById(R.id.nav_left_btn);
			assertEquals(View.VISIBLE, left.getVisibility());
			left.performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			left.performClick();
			assertEquals(View.GONE, menu.getVisibility());

			// Two pages the user follows inside the WebView, which keeps them in its history.
			WebView web = (WebView) a.findViewById(R.id.webview);
			ShadowWebView shadowWeb = Shadows.shadowOf(web);
			for (String page : new String[] { "alpha?title=Alpha&btn=home", "beta?title=Beta&btn=alarm" }) {
				shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://pages.example/" + page);
				shadowWeb.pushEntryToHistory(shadowWeb.getLastLoadedUrl());
			}

			// A row tapped before is unmarked when the screen takes the page it goes back to.
			BzLeftMenuItem row = (BzLeftMenuItem) openMenu(a).getChildAt(2);
			row.performClick();
			assertTrue(row.isSelected());
			left.performClick();

			a.onBackPressed();
			assertEquals(View.GONE, menu.getVisibility());
			assertTrue(web.getUrl(), web.getUrl().contains("/beta"));
			assertTrue(row.isSelected());

			a.onBackPressed();
			assertTrue(web.getUrl(), web.getUrl().contains("/alpha"));
			assertEquals("Alpha", text(a.findViewById(R.id.nav_bar), R.id.textTitle));
			assertFalse(row.isSelected());
			// The first screen shows "my" on its first page; an inner screen keeps the page's button.
			int button = Shadows.shadowOf(a.findViewById(R.id.nav_btn).getBackground()).getCreatedFromResId();
			assertEquals(first ? R.drawable.navigation_btn_my : R.drawable.navigation_btn_home, button);
			assertFalse(a.isFinishing());
			controller.pause().stop().destroy();
		}
	}

	/** One row per item type with its mark and count; a tap marks the row, reaches the app and closes the menu. */
	@Test
	public void menuListShowsEachRowTypeAndTapsReachTheApp() throws Exception {
		ActivityController<TestLeftMenuFirstActivity> controller = start(TestLeftMenuFirstActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TestLeftMenuFirstActivity.class));
		TestLeftMenuFirstActivity a = controller.get();
		View menu = a.findViewById(R.id.md__menu);
		ListView list = openMenu(a);
		assertEquals(7, list.getChildCount());
		View normal = list.getChildAt(0);
		assertEquals("Races", text(normal, R.id.list_text));
		assertEquals(View.VISIBLE, normal.findViewById(R.id.list_item_image_new).getVisibility());
		assertEquals("Racer", text(list.getChildAt(1), R.id.list_item_user_name));
		// The counts come from the user info the menu was rebuilt with: 5 as it is, 150 as 99+.
		BzLeftMenuItem plain = (BzLeftMenuItem) list.getChildAt(2);
		assertEquals("Notices", text(plain, R.id.list_text));
		assertEquals(View.VISIBLE, plain.findViewById(R.id.notify_layout).getVisibility());
		assertEquals("5", text(plain, R.id.list_notify_text));
		assertEquals("99+", text(list.getChildAt(3), R.id.list_notify_text));
		View category = list.getChildAt(5);
		assertEquals("Tracks", text(category, R.id.list_cate_text));
		assertFalse(list.getAdapter().isEnabled(2));
		assertTrue(list.getAdapter().isEnabled(5));

		list.performItemClick(category, 5, 5);
		assertEquals(View.GONE, menu.getVisibility());
		openMenu(a);
		plain.performClick();
		assertTrue(plain.isSelected());
		assertEquals(View.GONE, plain.findViewById(R.id.notify_layout).getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
		openMenu(a);
		list.getChildAt(4).performClick();
		openMenu(a);
		category.findViewById(R.id.list_cate_right_img).performClick();
		list.getChildAt(6).findViewById(R.id.list_item_share_btn).performClick();
		list.getChildAt(6).findViewById(R.id.list_item_star_btn).performClick();
		assertEquals(Arrays.asList("item 5", "item 2", "item 4", "item 5", "share", "star"), a.events);
		// The selected row is lit when bound, and unlit when bound again after another is selected.
		openMenu(a);
		for (int selected : new int[] { 2, 5 }) {
			a.mAdapter.setSelectedMenuIndex(selected);
			a.mAdapter.notifyDataSetChanged();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals(selected == 2 ? 0xFFFFFFFF : 0xFFCBCBCB, ((TextView) list.getChildAt(2).findViewById(R.id.list_text)).getCurrentTextColor());
		}
		controller.pause().stop().destroy();
	}

	/** The header shows DataStorage's user info and follows its updates, also those a push starts. */
	@Test
	public void userHeaderFollowsUserInfoAndPushes() throws Exception {
		mPush.set(7);
		ActivityController<TestLeftMenuFirstActivity> controller = start(TestLeftMenuFirstActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TestLeftMenuFirstActivity.class));
		final TestLeftMenuFirstActivity a = controller.get();
		View status = a.findViewById(R.id.left_menu_my_status);
		View notify = status.findViewById(R.id.notify_layout);
		TextView badge = (TextView) a.findViewById(R.id.nav_badge_left);
		assertTrue(mRpc.requests.get(0).body, mRpc.requests.get(0).body.contains("\"user_info_by_code\""));
		assertEquals("Racer", text(status, R.id.user_name_text));
		assertEquals("12,345", text(status, R.id.user_popularity_text));
		assertEquals("3\uac1c", text(status, R.id.user_gift_num_text));
		assertEquals(View.VISIBLE, status.findViewById(R.id.left_menu_guest_setting_icon).getVisibility());
		assertEquals(View.VISIBLE, notify.getVisibility());
		assertEquals("7", text(status, R.id.list_notify_text));
		// With no photo address the header shows the no-photo image.
		assertTrue(DataStorage.getInstance(a).getUserPhoto().sameAs(
				((BitmapDrawable) ((ImageView) status.findViewById(R.id.image_user)).getDrawable()).getBitmap()));
		// The navigation badge sums pushes (7), cinema stars (2) and friends (150).
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("159", badge.getText().toString());

		// A push the bound receiver takes makes the screen fetch the user info again.
		mPush.set(150);
		awaitUserInfo(() -> mReceiver.onMessage(RuntimeEnvironment.getApplication(), "Race", "New race", null, false));
		assertEquals("99+", text(status, R.id.list_notify_text));
		mPush.set(-1);
		awaitUserInfo(() -> DataStorage.getInstance(a).refreshAllInfo());
		assertEquals("N", text(status, R.id.list_notify_text));
		mPush.set(0);
		awaitUserInfo(() -> DataStorage.getInstance(a).refreshAllInfo());
		assertEquals(View.GONE, notify.getVisibility());
		// A failing server leaves the guest's defaults and no badge.
		mPush.set(Integer.MIN_VALUE);
		awaitUserInfo(() -> DataStorage.getInstance(a).refreshAllInfo());
		assertEquals("\uc190\ub2d8", text(status, R.id.user_name_text));
		assertEquals(View.INVISIBLE, badge.getVisibility());

		mPush.set(7);
		awaitUserInfo(() -> DataStorage.getInstance(a).refreshAllInfo());
		assertEquals(View.VISIBLE, notify.getVisibility());
		status.performClick();
		assertEquals(View.GONE, notify.getVisibility());
		assertEquals(Arrays.asList("status"), a.events);

		// A closed screen has left the receiver: a push fetches nothing.
		controller.pause().stop().destroy();
		Thread.sleep(200); // lets requests already under way land
		int asked = mRpc.requests.size();
		mReceiver.onMessage(RuntimeEnvironment.getApplication(), "Race", "New race", null, false);
		ShadowLooper.idleMainLooper();
		Thread.sleep(200);
		assertEquals(asked, mRpc.requests.size());
	}
}

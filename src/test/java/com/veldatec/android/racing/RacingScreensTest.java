/*
 * Drives the racing app's first screen and its general web screens under Robolectric as a user
 * would, then checks what each action loads into the web view, which screen it starts, and what
 * result it hands back. The static helpers read shadow state, such as drawable resource ids, the
 * last loaded URL, the registered JavaScript bridge and the next started-for-result intent, so a
 * test can click a view and assert one value. The first screen comes from Launcher.launch, and
 * general screens come from intents filled by BzAbstractActivity.setupActivityIntent. Results
 * travel between screens only when a test passes them on by hand with receiveResult. Tests that
 * touch shared static state reset it themselves: ThemeMode is restored in a finally block, and the
 * live-screen list is cleared before use.
 */
package com.veldatec.android.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredex.android.platform.activity.BzAbstractActivity;
import com.zalredex.android.platform.activity.BzAdsLayerActivity;
import com.zalredex.android.platform.activity.BzGeneralActivity;
import com.zalredex.android.platform.ui.BzNavigationBar;
import com.zalredex.android.platform.web.BzWebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The racing screens as a user drives them: tabs, navigation bar, menu, back and exit, results, region, network error. */
@RunWith(RobolectricTestRunner.class)
public class RacingScreensTest {
	/**
	 * Read once when the class loads. Every expected service URL below is built from it, so the
	 * assertions follow whatever base URL the app settings hold.
	 */
	static final String BASE = GlobalDefine.getSetting().ServiceBaseURL;

	/**
	 * Returns the resource id the drawable's shadow recorded when the drawable was inflated, so an
	 * image can be compared with an R.drawable constant.
	 */
	static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Casts the found view to ImageView, so an id that names another kind of view fails with
	 * ClassCastException instead of a failed assertion.
	 */
	static int img(Activity a, int id) {
		return resId(((ImageView) a.findViewById(id)).getDrawable());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the raw visibility constant, VISIBLE, INVISIBLE or GONE, which the tests compare
	 * against View's constants.
	 */
	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	/**
	 * The shadow records every loadUrl argument, including javascript: URLs. This is how the tests
	 * see which page function a button called.
	 */
	static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	static BzWebBridge bridge(Activity a) {
		// Returns the object the screen registered under the JavaScript name ZalredexHybrid. Tests
		// call its methods directly to act as the page would.
		return (BzWebBridge) shadowOf(web(a)).getJavascriptInterface("ZalredexHybrid");
	}

	/** Lets queued page calls run, as a finished page load does. */
	static String afterPageLoad(Activity a) {
		// Calls the screen's own WebViewClient.onPageFinished directly, so work the screen held
		// back until a page finished runs now, and its javascript: call becomes the last loaded
		// URL.
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), "http://mobile.platform.example/page");
		return loaded(a);
	}

	/** Clicks a tab and returns the screen request it made. */
	static IntentForResult tab(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started no screen, for example when the clicked tab is the
		// current one and reloads in place.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The first screen, with the splash's own start request taken off the list of started screens. */
	static RacingFirstActivity first() {
		RacingFirstActivity first = Launcher.launch();
		// Pops start requests until the list is empty, so the first later call sees only what the
		// test itself triggered.
		while (shadowOf(first).getNextStartedActivityForResult() != null)
			;
		return first;
	}

	static RacingGeneralActivity general(Intent intent) {
		// setup runs the whole lifecycle up to resumed and visible, so views and the web view are
		// ready when the screen is returned.
		return Robolectric.buildActivity(RacingGeneralActivity.class, intent).setup().get();
	}

	/** A general screen opened the way the app opens any service page. */
	static Intent intent(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RacingGeneralActivity.class);
		// Fills the intent from the URL the way the app fills its own service-page intents. Tests
		// later read extras from such intents, for example next_url.
		BzAbstractActivity.setupActivityIntent(RuntimeEnvironment.getApplication(), intent, url);
		return intent;
	}

	static RacingGeneralActivity general(String url) {
		return general(intent(url));
	}

	static Menu menu(Activity a) {
		// RoboMenu is an in-memory menu. onCreateOptionsMenu fills it so that select can find
		// items by title.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	static void press(int button) {
		// Clicks a button on the dialog shown most recently, then runs the main looper so work
		// posted by the click happens before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void select(Activity a, Menu menu, String title) {
		// Finds the item by exact title match and throws AssertionError when none matches, so a
		// renamed item fails loudly instead of passing unnoticed.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title)) {
				a.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void firstScreenTabs() {
		RacingFirstActivity first = first();
		// With the default locale the ranking tab uses its _en image. The first tab loads in place
		// on this screen, with a v parameter of one to three digits whose exact value is not
		// pinned.
		assertEquals(R.drawable.tab_btn_ranking_on_en, img(first, R.id.btn_tab_01));
		click(first, R.id.btn_tab_01);
		assertTrue(loaded(first), loaded(first).matches("http://mobile\\.platform\\.example\\?v=\\d{1,3}"));

		int[] ids = { R.id.btn_tab_02, R.id.btn_tab_03, R.id.btn_tab_04, R.id.btn_tab_05 };
		// The tab parameter is the button number minus one, while the page name does not always
		// match it. For example, btn_tab_04 opens tab4 with tab=3, and btn_tab_03 opens tab2 with
		// tab=2.
		String[] pages = { "tab1?tab=1&title=Recommend", "tab2?tab=2&title=Search", "tab4?tab=3&title=Community", "tab5?tab=4&title=Coinshop" };
		for (int i = 0; i < ids.length; i++) {
			IntentForResult started = tab(first, ids[i]);
			// Class name and request code are joined into one string, so a failure shows both
			// values at once.
			assertEquals(RacingGeneralActivity.class.getName() + " 1", started.intent.getComponent().getClassName() + " " + started.requestCode);
			assertEquals(BASE + "/cateracing/" + pages[i] + "&btn=my", started.intent.getStringExtra("next_url"));
		}
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanTabsAndBack() {
		RacingFirstActivity first = first();
		// The ko qualifier selects Korean resources, so the ranking image without the _en suffix
		// and the Korean tab title are expected.
		assertEquals(R.drawable.tab_btn_ranking_on, img(first, R.id.btn_tab_01));
		Intent intent = tab(first, R.id.btn_tab_02).intent;
		assertEquals("추천", intent.getStringExtra("title"));
		RacingGeneralActivity screen = general(intent);
		assertEquals("추천", text(screen, R.id.textTitle));
		// Marks tab 5 as current from the page side, which swaps that tab to its highlighted
		// image.
		bridge(screen).setTabBarMode("5", true);
		assertEquals(R.drawable.tab_btn_coinshop_on, img(screen, R.id.btn_tab_05));

		// back opens the exit layer; its Exit closes the first screen
		first.onBackPressed();
		// Under this locale back does not finish the screen at once. It starts the exit layer
		// screen, which the test then builds from the started intent.
		assertFalse(first.isFinishing());
		IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(BzAdsLayerActivity.class.getName(), started.intent.getComponent().getClassName());
		BzAdsLayerActivity layer = Robolectric.buildActivity(BzAdsLayerActivity.class, started.intent).setup().get();
		assertEquals(BASE + "/reward/exit", loaded(layer));
		layer.onClickExit(null);
		// The layer's result code is handed back by hand. Result code 3, asserted below, is the
		// code these tests see whenever the app is exited.
		shadowOf(first).receiveResult(started.intent, shadowOf(layer).getResultCode(), null);
		assertTrue(first.isFinishing());
		assertEquals(3, shadowOf(first).getResultCode());
	}

	@Test
	public void generalScreenTabs() {
		RacingFirstActivity first = first();
		Intent intent = tab(first, R.id.btn_tab_02).intent;
		RacingGeneralActivity screen = general(intent);
		// The general screen loads next_url unchanged, including the btn=my the first screen
		// added.
		assertEquals(BASE + "/cateracing/tab1?tab=1&title=Recommend&btn=my", loaded(screen));
		// tab=1 marks the second tab with the app's tab image
		assertEquals(R.drawable.btn_2, img(screen, R.id.btn_tab_02));
		// Tab 3 is switched to its highlighted search image by the page through the bridge,
		// independent of the URL's tab value.
		bridge(screen).setTabBarMode("3", true);
		assertEquals(R.drawable.tab_btn_search_on_en, img(screen, R.id.btn_tab_03));

		// the current tab reloads in place
		web(screen).loadUrl("javascript:x()");
		// The screen opened with tab=1, so btn_tab_02 is current and starts no new screen.
		assertNull(tab(screen, R.id.btn_tab_02));
		assertEquals(BASE + "/cateracing/tab1?tab=1&title=Recommend&btn=my", loaded(screen));
		assertEquals(BASE + "/cateracing/tab4?tab=3&title=Community&btn=my", tab(screen, R.id.btn_tab_04).intent.getStringExtra("next_url"));

		// Tab 1 on a general screen finishes it with RESULT_OK and an ACTIVITY_REPONSE of 2.
		// Handed back to the first screen, this result makes the first screen reload its page.
		click(screen, R.id.btn_tab_01);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(2, result.getIntExtra("ACTIVITY_REPONSE", -1));
		shadowOf(first).receiveResult(intent, Activity.RESULT_OK, result);
		assertEquals("javascript:location.reload(true)", loaded(first));
	}

	@Test
	public void tabExtraThatIsNotANumber() {
		// tab=x is not a number, so no tab is marked current and the second tab shows its plain
		// off image.
		RacingGeneralActivity screen = general(BASE + "/cateracing/tab1?tab=x&title=T");
		assertEquals(R.drawable.tab_btn_recommend_off, img(screen, R.id.btn_tab_02));
		// no tab is current, so even the first page's tab opens a new screen
		assertEquals(1, tab(screen, R.id.btn_tab_02).requestCode);
	}

	@Test
	public void screenSetUpFromTheUrl() {
		// Query parameters shape the screen here. title sets the title text, btn=setting picks the
		// right button's image, and head=show reveals the left button.
		RacingGeneralActivity screen = general(BASE + "/p?title=Hello&btn=setting&head=show");
		assertEquals("Hello", text(screen, R.id.textTitle));
		assertEquals(R.drawable.navigation_btn_setting, resId(screen.findViewById(R.id.nav_btn).getBackground()));
		assertEquals(View.VISIBLE, shown(screen, R.id.nav_left_btn));
		assertEquals(View.VISIBLE, shown(screen, R.id.bottom_bar));

		// tabbar=hide removes the bottom bar, and nav=0 removes the navigation bar. Without a
		// title parameter, the title falls back to the main_title string.
		screen = general(BASE + "/p?tabbar=hide&nav=0");
		assertEquals(View.GONE, shown(screen, R.id.bottom_bar));
		assertEquals(View.GONE, shown(screen, R.id.nav_bar));
		assertEquals(screen.getString(R.string.main_title), text(screen, R.id.textTitle));

		// tabbar=action shows the action bar. Its second button calls the page's vote_add().
		screen = general(BASE + "/p?tabbar=action");
		click(screen, R.id.action_btn_tab_02);
		assertEquals("javascript:vote_add()", loaded(screen));

		// tabbar=talk replaces the bottom bar with the chatting bar.
		screen = general(BASE + "/p?tabbar=talk");
		assertEquals(View.GONE, shown(screen, R.id.bottom_bar));
		assertEquals(View.VISIBLE, shown(screen, R.id.chatting_bar));
		((TextView) screen.findViewById(R.id.talk_edit)).setText("50% \"off\"\r\n");
		((ViewGroup) screen.findViewById(R.id.chatting_bar)).getChildAt(1).performClick();
		// The typed text 50% "off" followed by CRLF arrives escaped. The % becomes %25, the quotes
		// get backslashes, and CR and LF become \r and \n, so the text survives inside a
		// javascript: URL.
		assertEquals("javascript:send_msg(\"50%25 \\\"off\\\"\\r\\n\")", loaded(screen));
	}

	@Test
	public void popupScreen() {
		RacingGeneralActivity screen = general(BASE + "/p?title=T");
		// The JSON drives the popup. next_url is the page to load, navbar_title is the title,
		// left_btn close adds the close button, and right_btn ok makes the right button call
		// upload().
		bridge(screen).showPopupWindowNew("{\"next_url\":\"" + BASE + "/pop\",\"navbar_title\":\"Pop\",\"left_btn\":\"close\",\"right_btn\":\"ok\"}");
		RacingGeneralActivity popup = general(shadowOf(screen).getNextStartedActivityForResult().intent);
		// The popup slides in from below and leaves upward. It also has no bottom bar.
		assertEquals(R.anim.slide_in_up, shadowOf(popup).getPendingTransitionEnterAnimationResourceId());
		assertEquals("Pop", text(popup, R.id.textTitle));
		assertEquals(View.GONE, shown(popup, R.id.bottom_bar));
		click(popup, R.id.nav_btn);
		assertEquals("javascript:upload()", loaded(popup));
		click(popup, R.id.nav_btn_close);
		assertTrue(popup.isFinishing());
		assertEquals(R.anim.slide_out_up, shadowOf(popup).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void atMostThreeGeneralScreens() throws Exception {
		// Reflection reaches the private static list of live general screens. Clearing it keeps
		// screens from earlier tests out of the count.
		Field live = BzGeneralActivity.class.getDeclaredField("mActivityArray");
		live.setAccessible(true);
		((List<?>) live.get(null)).clear();
		Intent intent = intent(BASE + "/p");
		// The controller is kept so the oldest screen can later be destroyed through its
		// lifecycle.
		ActivityController<RacingGeneralActivity> oldest = Robolectric.buildActivity(RacingGeneralActivity.class, intent).setup();
		RacingGeneralActivity second = general(intent);
		general(intent);
		assertFalse(oldest.get().isFinishing());
		// The fourth live screen makes the oldest of the three finish.
		general(intent);
		assertTrue(oldest.get().isFinishing());
		// Once the oldest is destroyed, the live screens are second, third and fourth. The fifth
		// screen therefore finishes second, the oldest one still live.
		oldest.pause().stop().destroy();
		general(intent);
		assertTrue(second.isFinishing());
	}

	@Test
	public void whiteTheme() {
		// ThemeMode is a shared static setting. The finally block puts back 0 so later tests see
		// the default theme.
		GlobalDefine.getSetting().ThemeMode = 1;
		try {
			RacingGeneralActivity screen = general(BASE + "/p?head=show");
			assertEquals(R.drawable.tab_btn_white_tv_off, img(screen, R.id.btn_tab_01));
			assertEquals(R.drawable.nav_white_me, resId(screen.findViewById(R.id.nav_left_btn).getBackground()));
			bridge(screen).showPopupWindowNew("{\"next_url\":\"" + BASE + "/pop\",\"navbar_title\":\"Pop\",\"left_btn\":\"\",\"right_btn\":\"white_ok\"}");
			RacingGeneralActivity popup = general(shadowOf(screen).getNextStartedActivityForResult().intent);
			// In the white theme, right_btn white_ok uses the white check image.
			assertEquals(R.drawable.navi_white_check, resId(popup.findViewById(R.id.nav_btn).getBackground()));
		} finally {
			GlobalDefine.getSetting().ThemeMode = 0;
		}
	}

	@Test
	public void navigationBarButtons() {
		RacingGeneralActivity screen = general(BASE + "/p?title=T");
		BzNavigationBar nav = (BzNavigationBar) screen.findViewById(R.id.nav_bar);
		TextView right = (TextView) screen.findViewById(R.id.nav_badge_right);
		// A number for the right badge makes it visible with that number as its text.
		bridge(screen).showUpperRightBadge("4");
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("4", right.getText().toString());
		// Pairs of right-button name and the page function its click calls. Several names share
		// one call: ok, upload and white_ok all call upload(), and my and white_my both call
		// view_my().
		String[][] calls = { { "setting", "view_setting()" }, { "review", "review_add()" }, { "photo", "photo_add()" },
				{ "help", "view_help()" }, { "ok", "upload()" }, { "upload", "upload()" }, { "download", "view_download()" },
				{ "my", "view_my()" }, { "map", "view_map()" }, { "friend", "view_friend()" }, { "chatting", "view_chatting()" },
				{ "alarm", "view_alarm()" }, { "write", "view_write()" }, { "link", "view_link()" },
				{ "white_my", "view_my()" }, { "white_ok", "upload()" } };
		for (String[] call : calls) {
			nav.setRightButton(call[0]);
			click(screen, R.id.nav_btn);
			assertEquals(call[0], "javascript:" + call[1], loaded(screen));
		}
		// By the end of the loop the right badge is hidden again, as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, right.getVisibility());

		TextView left = (TextView) screen.findViewById(R.id.nav_badge_left);
		// The left badge without a number shows the indicator_n image. A number switches it to the
		// indicator image with the count as text, and "0" hides it.
		bridge(screen).showUpperLeftBadge("2");
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(R.drawable.indicator_n, resId(left.getBackground()));
		bridge(screen).showUpperLeftBadgeNum("7");
		assertEquals("7", left.getText().toString());
		assertEquals(R.drawable.indicator, resId(left.getBackground()));
		bridge(screen).showUpperLeftBadgeNum("0");
		assertEquals(View.INVISIBLE, left.getVisibility());

		// The home button finishes the screen with an ACTIVITY_REPONSE of 2, the same signal the
		// first tab sends.
		nav.setRightButton("home");
		click(screen, R.id.nav_btn);
		assertTrue(screen.isFinishing());
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("ACTIVITY_REPONSE", -1));
	}

	@Test
	public void optionsMenu() {
		RacingFirstActivity first = first();
		Menu menu = menu(first);
		select(first, menu, "Refresh");
		// Refresh reloads the current URL with a refresh parameter of up to three digits, which
		// may be negative. The first screen's URL has no query, so it is added with ?.
		assertTrue(loaded(first), loaded(first).matches("http://mobile\\.platform\\.example\\?refresh=-?\\d{1,3}"));
		select(first, menu, "About");
		// Only the start of the About message is checked, so the rest of the text may change
		// freely.
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith("버전 1.0\nRacing"));
		select(first, menu, first.getString(R.string.menu_exit));
		assertTrue(first.isFinishing());
		assertEquals(3, shadowOf(first).getResultCode());

		RacingGeneralActivity screen = general(BASE + "/p?title=T");
		menu = menu(screen);
		select(screen, menu, "Refresh");
		// The general screen's URL already has a query, so refresh is appended with &.
		assertTrue(loaded(screen), loaded(screen).matches(BASE + "/p\\?title=T&refresh=-?\\d{1,3}"));
		select(screen, menu, "Home");
		assertTrue(screen.isFinishing());
		// Home on a general screen finishes it with result code 2, while Exit uses 3.
		assertEquals(2, shadowOf(screen).getResultCode());
	}

	@Test
	public void backAndExitDialog() {
		RacingFirstActivity first = first();
		first.showExitDialog();
		// The positive button opens the app's own market page.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.veldatec.android.racing", shadowOf(first).getNextStartedActivity().getDataString());
		first.showExitDialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(first.isFinishing());
		first.onBackPressed(); // other locales: the interstitial stand-in, then finish
		assertTrue(first.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
		first.showExitDialog();
		// The neutral button exits with result code 3, even after back has already finished the
		// screen with RESULT_CANCELED.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(3, shadowOf(first).getResultCode());
	}

	/** Opens a general screen from another, picks the menu item on the inner one and hands the results up. */
	static RacingFirstActivity nestedMenu(String item) {
		RacingFirstActivity first = first();
		Intent toOuter = tab(first, R.id.btn_tab_02).intent;
		RacingGeneralActivity outer = general(toOuter);
		Intent toInner = tab(outer, R.id.btn_tab_03).intent;
		RacingGeneralActivity inner = general(toInner);
		select(inner, menu(inner), item);
		// Results are passed up by hand through both levels. The outer screen must finish on the
		// inner result, which shows that Exit and Home travel through a screen in between.
		shadowOf(outer).receiveResult(toInner, shadowOf(inner).getResultCode(), shadowOf(inner).getResultIntent());
		assertTrue(outer.isFinishing());
		shadowOf(first).receiveResult(toOuter, shadowOf(outer).getResultCode(), shadowOf(outer).getResultIntent());
		return first;
	}

	@Test
	public void exitFromANestedGeneralScreenClosesTheApp() {
		RacingFirstActivity first = nestedMenu("Exit");
		assertTrue(first.isFinishing());
		assertEquals(3, shadowOf(first).getResultCode());
	}

	@Test
	public void homeFromANestedGeneralScreenReturnsToTheFirst() {
		// Home unwinds the general screens but leaves the first screen open, while Exit also
		// closes it.
		assertFalse(nestedMenu("Home").isFinishing());
	}

	@Test
	public void childResults() {
		RacingGeneralActivity screen = general(BASE + "/p?title=T");
		Intent child = tab(screen, R.id.btn_tab_03).intent;
		// A result with url and callback makes the screen call that callback with the URL once the
		// page has loaded, not at once.
		shadowOf(screen).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("url", BASE + "/picked").putExtra("callback", "onPicked"));
		assertEquals("javascript:onPicked('" + BASE + "/picked')", afterPageLoad(screen));
		shadowOf(screen).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("DOREFRESH", true));
		assertEquals("javascript:location.reload(true)", loaded(screen));

		// An sdcard extra of false shows the no-SD-card toast even when the result is
		// RESULT_CANCELED.
		shadowOf(screen).receiveResult(child, Activity.RESULT_CANCELED, new Intent().putExtra("sdcard", false));
		assertEquals(screen.getString(R.string.error_no_sdcard), ShadowToast.getTextOfLatestToast());
		// A cancelled request 50 with no data makes the screen call the web view's reload() once,
		// rather than loading a javascript: URL.
		shadowOf(screen).callOnActivityResult(50, Activity.RESULT_CANCELED, null);
		assertEquals(1, shadowOf(web(screen)).getReloadInvocations());

		// A BACKCOUNT above one finishes this screen and passes BACKCOUNT minus one, here 3
		// becomes 2, upward along with DOREFRESH. Each screen on the way down takes one step.
		shadowOf(screen).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("BACKCOUNT", 3).putExtra("DOREFRESH", true));
		assertTrue(screen.isFinishing());
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("BACKCOUNT", -1));
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("DOREFRESH", false));
	}

	@Test
	public void networkErrorAndGoTop() {
		RacingFirstActivity first = first();
		View error = first.findViewById(R.id.main_network_error_layout);
		// Code -2 with a failing URL swaps the web view for the error layout.
		shadowOf(web(first)).getWebViewClient().onReceivedError(web(first), -2, "offline", BASE + "/first");
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, shown(first, R.id.main_webview_layout));
		((ViewGroup) error).getChildAt(1).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, shown(first, R.id.main_webview_layout));
		assertEquals(BASE + "/first", loaded(first));

		View top = first.findViewById(R.id.btn_go_top1);
		bridge(first).showGoTopBtn();
		assertEquals(View.VISIBLE, top.getVisibility());
		// Scrolls down first, so a scroll position of 0 afterwards proves the go-top click moved
		// the page.
		web(first).scrollTo(0, 300);
		top.performClick();
		assertEquals(0, web(first).getScrollY());
		bridge(first).hideGoTopBtn();
		assertEquals(View.GONE, top.getVisibility());
	}

	@Test
	public void regionPicker() {
		// Stores a province with an empty city in the config preferences. region=1 then shows the
		// region button with the province name.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("PROV", "부산").putString("CITY", "").commit();
		RacingGeneralActivity screen = general(BASE + "/p?region=1");
		TextView button = (TextView) screen.findViewById(R.id.region_button);
		// The button is filled by posted main-thread work, so the looper must run before it is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("부산", button.getText().toString());

		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView list = (ExpandableListView) shadowOf(dialog).getView();
		list.expandGroup(1);
		// performItemClick takes a flat list position. Group 1 must be expanded before its first
		// child has one, and getFlatListPosition converts the packed group and child into it.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(null, position, 0);
		// Picking the child updates the button text and the stored CITY, and queues a
		// setLocationProv2 call with province and city for after the page loads.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals("수원", button.getText().toString());
		assertEquals("수원시", screen.getSharedPreferences("config", 0).getString("CITY", null));
		assertEquals("javascript:setLocationProv2('경기','수원시')", afterPageLoad(screen));
	}
}

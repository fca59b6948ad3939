/*
 * Checks BzWebViewClient under Robolectric by launching the first racing screen, taking the client
 * its web view already has, and feeding URLs to its callbacks. Each test reads the outcome from
 * the shadows: an activity started (with or without a result) or the last URL the web view loaded.
 * Toasts and view visibility show side effects. start() sets the shared fields before every test.
 */
package com.zalredex.android.platform.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldatec.android.racing.Launcher;
import com.veldatec.android.racing.R;
import com.veldatec.android.racing.RacingFirstActivity;
import com.veldatec.android.racing.RacingGeneralActivity;
import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.util.BzJavascriptPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BzWebViewClientTest {
	/**
	 * Base of the app's own pages; paths under it either open screens or pass an embedded url
	 * parameter to another app.
	 */
	static final String SITE = "http://mobile.platform.example";
	RacingFirstActivity first;
	WebView web;
	WebViewClient client;

	@Before
	public void start() {
		first = Launcher.launch();
		web = (WebView) first.findViewById(R.id.webview);
		// Uses the client the activity installed; the loop after it drains screens the launch
		// already started, so each test sees only what its own taps start.
		client = shadowOf(web).getWebViewClient();
		while (shadowOf(first).getNextStartedActivityForResult() != null);
	}

	/** Routes url as a tap on a link does and answers what was started outside or loaded here. */
	String route(String url) {
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		Intent out = shadowOf(first).getNextStartedActivity();
		return out != null ? out.getAction() + " " + out.getDataString() : "here " + shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Expects a screen opened for a result with request code 1, and returns it for its extras.
	 */
	IntentForResult screen(String url) {
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		IntentForResult next = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(1, next.requestCode);
		return next;
	}

	@Test
	public void otherApps() {
		assertEquals("android.intent.action.VIEW mailto:racing@mail.example", route("mailto:racing@mail.example"));
		assertEquals("android.intent.action.DIAL tel:0101234", route("tel:0101234"));
		assertEquals("android.intent.action.VIEW market://details?id=a.b", route("market://details?id=a.b"));
		// Only the decoded url parameter is opened; "&x=2" belongs to the outer query and is
		// dropped, unlike the video case below.
		assertEquals("android.intent.action.VIEW http://shop.example/a?b=1", route(SITE + "/frame?url=http%3A%2F%2Fshop.example%2Fa%3Fb%3D1&x=2"));
		assertEquals("android.intent.action.VIEW http://shop.example/r", route(SITE + "/reserv?url=http%3A%2F%2Fshop.example%2Fr"));
		assertEquals("android.intent.action.VIEW http://www.facebook.com/platformapp", route("http://www.facebook.com/platformapp"));
		assertEquals("android.intent.action.VIEW http://shop.example/o", route(SITE + "/out/link?url=http://shop.example/o"));

		// From here an intent no installed activity resolves makes the start fail, so a handler
		// must be registered for a link to leave the app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=abc"));
		// Registers a browser for the web form of the video, so the vnd.youtube link is expected
		// to open as its watch URL.
		shadowOf(first.getPackageManager()).addResolveInfoForIntent(youtube, BzWebBridgeTest.activity("com.example.browser"));
		assertEquals("android.intent.action.VIEW http://www.youtube.com/watch?v=abc", route(SITE + "/out/link?url=vnd.youtube:abc"));
		// The unknown scheme starts nothing and loads nothing; instead a toast shows the encoding
		// error text with code 11.
		assertEquals("here null", route(SITE + "/out/link?url=nowhere:abc"));
		assertEquals(String.format(first.getString(R.string.error_encoding_error_no), 11), ShadowToast.getTextOfLatestToast());
		// no mail or phone app on this device: the tap tells so
		assertEquals("here null", route("mailto:racing@mail.example"));
		assertEquals("here null", route("tel:0101234"));
		// Three toasts in all: the unknown scheme, the mail link and the phone link.
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void screensAndThisView() {
		assertEquals("here https://m.facebook.com/login", route("https://m.facebook.com/login"));
		assertEquals("here " + SITE + "/login?redirect=%2Fmy", route(SITE + "/login?redirect=%2Fmy"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.bottom_bar).getVisibility());
		assertEquals("here http://shop.example/item", route("http://shop.example/item"));
		// The bar only changes once the layout listener on the root view runs after a foreign page
		// loads.
		first.findViewById(R.id.rootMainView).getViewTreeObserver().dispatchOnGlobalLayout(); // the next layout pass
		assertEquals(View.GONE, first.findViewById(R.id.bottom_bar).getVisibility());

		// A host that merely contains the name loads here, while the mixed-case mobile host opens
		// a screen with the tab bar hidden.
		assertEquals("here http://xnaver.com/", route("http://xnaver.com/"));
		IntentForResult naver = screen("http://m.NAVER.com/news?title=News");
		assertEquals("hide News", naver.intent.getStringExtra("tabbar") + " " + naver.intent.getStringExtra("title"));
		RacingGeneralActivity news = Robolectric.buildActivity(RacingGeneralActivity.class, naver.intent).setup().get();
		assertEquals(View.GONE, news.findViewById(R.id.bottom_bar).getVisibility());

		IntentForResult page = screen(SITE + "/cateracing/tab1?tab=1&title=T&sidebar=1&search_flag=s&ad=a");
		// Expected extras: sidebar flag, search flag, ad, tab "1", and no tabbar value for the
		// site's own pages.
		assertEquals(RacingGeneralActivity.class.getName() + " true s a 1 null", page.intent.getComponent().getClassName() + " "
				+ page.intent.getBooleanExtra("sidebar", false) + " " + page.intent.getStringExtra("search_flag") + " "
				+ page.intent.getStringExtra("ad") + " " + page.intent.getStringExtra("tab") + " " + page.intent.getStringExtra("tabbar"));
		page = screen(SITE + "/cateracing/tab2");
		assertEquals("false null", page.intent.getBooleanExtra("sidebar", false) + " " + page.intent.getStringExtra("search_flag"));
		page = screen(SITE + "/cateracing/tab3?load=x&ad=a");
		assertEquals("a", page.intent.getStringExtra("ad"));

		// A client with a landscape screen, so the video path opens it with the decoded URL as
		// next_url.
		client = new BzWebViewClient(first, null, RacingGeneralActivity.class) {
			@Override
			protected Class<? extends Activity> getLandscapeActivity() {
				return RacingGeneralActivity.class;
			}
		};
		IntentForResult video = screen(SITE + "/video?url=http%3A%2F%2Fmovie.example%2Fa.mp4&x=1");
		// Here the whole rest of the query is kept, so "&x=1" stays attached to next_url.
		assertEquals("http://movie.example/a.mp4&x=1", video.intent.getStringExtra("next_url"));
	}

	@Test
	public void pageCallbacks() {
		client.onPageStarted(web, SITE + "/next", null);
		// A script queued after the page starts is not run at once; onPageFinished loads it as a
		// javascript URL.
		BzJavascriptPool.getInstance().add(web, "ready();");
		assertNull(shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, SITE + "/next");
		assertEquals("javascript:ready();", shadowOf(web).getLastLoadedUrl());
		assertEquals(SITE + "/next", BzGlobalDefine.FLAG_COOKIE_VALUE);
		assertEquals(View.INVISIBLE, first.findViewById(R.id.loadingProgressbar).getVisibility());

		// A host lookup failure swaps the web view layout for the network error layout.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", SITE + "/next");
		assertEquals(View.VISIBLE, first.findViewById(R.id.main_network_error_layout).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.main_webview_layout).getVisibility());
	}
}

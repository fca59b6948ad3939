/*
 * Runs BzThreadLatestVersionCheck against a LoopbackResponder on port 5301 and reads the one
 * message the thread hands to a main-looper handler. The tests pin these message codes: 80 with
 * the reply text, 81 with no object for "NOT UPDATE" and for each failure tried, 83 when the store
 * variant is asked for and its package is missing, and 82 with the text once that package is
 * installed.
 */
package com.zalredex.android.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalredex.android.platform.LoopbackResponder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	static final String RPC = "http://rpc.service.example:5301";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reset on every check; if the handler never runs it stays null and the caller's read of what
	 * fails.
	 */
	private Message answer;

	/** Runs the check thread and answers the message it hands to the handler. */
	private Message check(boolean tstore) throws InterruptedException {
		answer = null;
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the looper recycles the original after
				// handleMessage returns.
				answer = Message.obtain(msg);
			}
		};
		BzThreadLatestVersionCheck thread = new BzThreadLatestVersionCheck(handler, "com.veldatec.android.racing", "1.0", context, tstore, RPC);
		thread.start();
		// The join waits at most 10 s; the idle then delivers the message the finished thread
		// posted.
		thread.join(10000);
		ShadowLooper.idleMainLooper();
		return answer;
	}

	private static String result(String value) {
		// Wraps a string result in a JSON-RPC 2.0 reply.
		return "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":\"" + value + "\"}";
	}

	@Test
	public void answersUpdateNoneAndTstore() throws Exception {
		final String[] reply = { result("Version 2.0 is out") };
		try (LoopbackResponder rpc = new LoopbackResponder(5301, r -> reply[0])) {
			Message m = check(false);
			assertEquals(80, m.what);
			assertEquals("Version 2.0 is out", m.obj);
			JSONObject request = new JSONObject(rpc.requests.get(0).body);
			assertEquals("version_isupdate", request.getString("method"));
			assertEquals("com.veldatec.android.racing", request.getJSONObject("params").getString("name"));
			assertEquals("1.0", request.getJSONObject("params").getString("version"));

			m = check(true);
			assertEquals(83, m.what);
			// With tstore true, the request's name is the package name with .tstore added.
			assertEquals("com.veldatec.android.racing.tstore", new JSONObject(rpc.requests.get(1).body).getJSONObject("params").getString("name"));
			PackageInfo tstore = new PackageInfo();
			tstore.packageName = "com.skt.skaf.A000Z00040";
			tstore.applicationInfo = new ApplicationInfo();
			tstore.applicationInfo.packageName = tstore.packageName;
			// Installing this package changes the next tstore check from 83 to 82 and brings back
			// the reply text.
			Shadows.shadowOf(context.getPackageManager()).installPackage(tstore);
			m = check(true);
			assertEquals(82, m.what);
			assertEquals("Version 2.0 is out", m.obj);

			// The literal result "NOT UPDATE" gives 81 with no object.
			reply[0] = result("NOT UPDATE");
			m = check(false);
			assertEquals(81, m.what);
			assertNull(m.obj);
		}
	}

	@Test
	public void mistakesAnswerNoUpdate() throws Exception {
		final String[] reply = { null };	// HTTP 500
		try (LoopbackResponder rpc = new LoopbackResponder(5301, r -> reply[0])) {
			assertEquals(81, check(false).what);
			// A reply without "result" gives 81 as well.
			reply[0] = "{\"jsonrpc\":\"2.0\",\"id\":1}";	// a reply without "result"
			Message m = check(false);
			assertEquals(81, m.what);
			assertNull(m.obj);
		}
	}
}

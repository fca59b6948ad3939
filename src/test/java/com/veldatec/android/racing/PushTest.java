/*
 * Robolectric tests of the GCM flow. Broadcasts go through GCMBroadcastReceiver, whose
 * onHandleIntent is called directly on the started GCMIntentService. They check registration and
 * unregistration driven by the first screen, and the notification, vibration and client message a
 * push produces. They also check how the pushed url becomes the next_url that leads splash, first
 * screen and general screen to the page. The "setting" preferences ("noti", "noti_vibe") decide
 * whether a push notifies and vibrates.
 */
package com.veldatec.android.racing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.zalredex.android.platform.network.BzGCMReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The services started since the last call. */
	private List<Intent> startedServices() {
		List<Intent> started = new ArrayList<Intent>();
		// getNextStartedService pops from the shadow's queue, so draining it means each call sees
		// only services started since the previous one.
		for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null;)
			started.add(i);
		return started;
	}

	private Intent gcmRequest(String action) {
		// All started services are drained, including any that don't match; a second request for
		// the same action in the same round is lost.
		for (Intent i : startedServices())
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	/** The push service's broadcast goes through the stand-in's receiver to the service it starts. */
	private void deliver(GCMIntentService service, Intent broadcast) {
		new GCMBroadcastReceiver().onReceive(app, broadcast);
		// The receiver must have started exactly the push service first. The main looper is idled
		// afterwards so work the service posts to it has run before the asserts.
		Intent started = startedServices().get(0);
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		service.onHandleIntent(started);
		ShadowLooper.idleMainLooper();
	}

	private static Intent push(String title, String msg, String url) {
		// title, msg and url are the three extras the push service reads.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title).putExtra("msg", msg).putExtra("url", url);
	}

	private String lastGcmLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GCM");
		// Throws IndexOutOfBoundsException if nothing was logged under "GCM".
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void firstScreenRegistersAndServiceTakesTheCallbacks() {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		Intent callback = new Intent("com.google.android.c2dm.intent.REGISTRATION");

		// No registration id is stored yet, so the first screen sends REGISTER.
		Launcher.launch();
		Intent register = gcmRequest("com.google.android.c2dm.intent.REGISTER");
		assertNotNull(register);
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		deliver(service, new Intent(callback).putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
		assertEquals("Device registered", lastGcmLog());

		// registered already: no second request
		Launcher.launch();
		assertNull(gcmRequest("com.google.android.c2dm.intent.REGISTER"));

		// notifications turned off: the first screen unregisters
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("noti", false).commit();
		Launcher.launch();
		assertNotNull(gcmRequest("com.google.android.c2dm.intent.UNREGISTER"));
		deliver(service, new Intent(callback).putExtra("unregistered", "com.veldatec.android.racing"));
		// Unregistering leaves an empty string, not null, as the stored id.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals("Device unregistered", lastGcmLog());

		deliver(service, new Intent(callback).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("Device error: errorID = SERVICE_NOT_AVAILABLE", lastGcmLog());
	}

	@Test
	public void pushPostsNotificationThatOpensItsPage() {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		final List<Integer> told = new ArrayList<Integer>();
		// The client registers a Messenger; the service's replies reach "told" through a
		// main-looper handler.
		Message hello = Message.obtain(null, BzGCMReceiver.MSG_REGISTER_CLIENT);
		hello.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.what);
			}
		});
		try {
			new Messenger(service.onBind(null)).send(hello);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Idling delivers the registration message before the push arrives.
		ShadowLooper.idleMainLooper();

		deliver(service, push("Race", "Grand prix starts", "cateracing/race?id=7&title=Race"));
		long[] pattern = { 0, 300, 200, 300, 200 };
		assertArrayEquals(pattern, Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under tag "game" and id 0.
		Notification n = Shadows.shadowOf(nm).getNotification("game", 0);
		assertNotNull(n);
		assertEquals(BzGCMReceiver.MSG_NOTIFY_MESSAGE_VALUE, (int) told.get(0));
		Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// A relative url is prefixed with the service base URL and "/":
		// "cateracing/race?id=7&title=Race" becomes that base followed by
		// "/cateracing/race?id=7&title=Race". The title extra "Race" is passed along too.
		String page = "http://mobile.platform.example/cateracing/race?id=7&title=Race";
		assertEquals(page, open.getStringExtra("next_url"));
		assertEquals("Race", open.getStringExtra("title"));

		// opening it: splash -> first screen -> general screen on that page; the notification goes
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent first = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(page, first.getStringExtra("next_url"));
		RacingFirstActivity screen = Robolectric.buildActivity(RacingFirstActivity.class, first).setup().get();
		Intent general = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(RacingGeneralActivity.class.getName(), general.getComponent().getClassName());
		assertEquals(page, general.getStringExtra("next_url"));
		// Reaching the general screen cancels the notification.
		assertNull(Shadows.shadowOf(nm).getNotification("game", 0));
	}

	@Test
	public void pushFollowsTheSettingsAndKeepsFullUrls() {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		// With "noti" off, a push posts nothing and does not vibrate.
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("noti", false).commit();
		deliver(service, push("Race", "off", "cateracing/race"));
		assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
		assertNull(Shadows.shadowOf(vibrator).getPattern());

		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("noti", true).putBoolean("noti_vibe", false).commit();
		// An absolute url is kept unchanged; "noti_vibe" false turns off vibration while the
		// notification still appears.
		deliver(service, push("Race", "full", "http://mobile.example/news?title=News"));
		assertFalse(Shadows.shadowOf(vibrator).isVibrating());
		Notification n = Shadows.shadowOf(nm).getNotification("game", 0);
		assertEquals("http://mobile.example/news?title=News",
				Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("next_url"));
		// a second push before the first was tapped: the notification opens the second's page
		deliver(service, push("Race", "next", "cateracing/next"));
		// The same tag and id replace the earlier notification, so only the latest page is
		// reachable from it.
		n = Shadows.shadowOf(nm).getNotification("game", 0);
		assertEquals("http://mobile.platform.example/cateracing/next",
				Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("next_url"));
	}
}

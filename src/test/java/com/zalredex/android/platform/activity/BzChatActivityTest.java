/*
 * Exercises the chat screen, opened as TestChatActivity, against a LoopbackResponder on a free
 * local port. It covers history loading and paging, sending with instant rows and resend, push
 * updates over a raw socket and a GCM intent, closing, and opening from the web bridge. List
 * requests are answered by the replaceable answer function, while each _chat/addmsg request blocks
 * until the test puts a reply into addReplies, so a row can be inspected while it is still
 * sending. Network work runs off the main thread, so await alternates idling the main looper with
 * short sleeps until a condition holds.
 */
package com.zalredex.android.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldatec.android.racing.GCMIntentService;
import com.veldatec.android.racing.GlobalDefine;
import com.veldatec.android.racing.Launcher;
import com.veldatec.android.racing.RacingFirstActivity;
import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.ui.ChatMsgEntity;
import com.zalredex.android.platform.util.BzCommonUtil;
import com.zalredex.android.platform.web.BzWebBridge;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BzChatActivityTest {
	/**
	 * Date prefix used in every row's create_date and in the push messages. The history test
	 * checks how the list shows it.
	 */
	static final String DAY = "2013년 05월 02일 ";
	LoopbackResponder server;
	/**
	 * volatile because server threads read it while the test thread replaces it. The default null
	 * answer makes the responder reply 500.
	 */
	volatile Function<LoopbackResponder.Request, String> answer = r -> null;
	/** The replies to _chat/addmsg; each request waits until the test hands one in. */
	final BlockingQueue<String> addReplies = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		int port;
		// Binding to port 0 makes the system pick a free port. The socket is closed so the
		// responder can take the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		TestChatActivity.baseUrl = "http://mobile.platform.example:" + port;
		// Routes addmsg requests to the queued replies and every other path to the current answer.
		server = new LoopbackResponder(port, r -> r.path.equals("/_chat/addmsg") ? waitReply() : answer.apply(r));
		// The test cookie is set for the same base URL. Request checks below expect it to arrive
		// as sid=abc.
		BzGlobalDefine.FLAG_COOKIE_VALUE = TestChatActivity.baseUrl;
		CookieManager.getInstance().setCookie(TestChatActivity.baseUrl, "sid=abc");
	}

	String waitReply() {
		try {
			// Waits up to ten seconds. A timeout gives null, which the responder turns into a 500.
			return addReplies.poll(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * The user field is itself JSON held as a string inside the row, which is why its quotes are
	 * escaped twice.
	 */
	static String row(int id, String uid, String name, String text, int notRead) {
		return "{\"id\":\"" + id + "\",\"user_id\":\"" + uid + "\",\"create_date\":\"" + DAY + "14:30:00\",\"create_date_diff\":\"1\",\"user\":\"{\\\"name\\\":\\\""
				+ name + "\\\",\\\"img\\\":\\\"k.png\\\"}\",\"content\":\"" + text + "\",\"not_read_num\":\"" + notRead + "\"}";
	}

	static String page(String... rows) {
		return "{\"result\":[" + String.join(",", rows) + "]}";
	}

	/** Opens the chat as a chat push notification does (BzCommonUtil.getChatIntent). */
	static TestChatActivity open() {
		// Room r1 and own user u1 set here are what the request bodies and push messages are later
		// checked against.
		Map<String, String> data = new HashMap<String, String>();
		data.put("room_id", "r1");
		data.put("title", "Room");
		data.put("user_id", "u1");
		data.put("user_name", "Me");
		data.put("user_img", "me.png");
		Intent intent = BzCommonUtil.getChatIntent(RuntimeEnvironment.getApplication(), TestChatActivity.class, data);
		return Robolectric.buildActivity(TestChatActivity.class, intent).setup().get();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// 400 tries with 25 ms sleeps come to about ten seconds before fail.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	static ChatMsgEntity item(ListView list, int position) {
		return (ChatMsgEntity) list.getAdapter().getItem(position);
	}

	/** The shown row holding the given text. */
	static View row(ListView list, String text) {
		// Runs the main looper first so recent adapter changes are laid out. Only rows currently
		// on screen are searched.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (text.equals(((TextView) v.findViewById(R.id.tv_chatcontent)).getText().toString()))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsRowsAndPagesOlderAtTop() throws Exception {
		// Fifteen rows with ids 200 down to 186. Even i comes from Kim (u2), and odd i is the
		// user's own message with one unread. So m200 is Kim's and m199 is the user's own.
		String[] first = new String[15];
		for (int i = 0; i < 15; i++)
			first[i] = i % 2 == 0 ? row(200 - i, "u2", "Kim", "m" + (200 - i), 0) : row(200 - i, "u1", "Me", "m" + (200 - i), 1);
		// A request for rows before the oldest id, 186, gets two older rows. Any other request
		// gets the first page.
		answer = r -> r.body.contains("end_id=186") ? page(row(185, "u2", "Kim", "m185", 0), row(184, "u2", "Kim", "m184", 0)) : page(first);
		ListView list = open().findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() == 15);
		LoopbackResponder.Request q = server.requests.get(0);
		assertEquals("/_chat/msglist", q.path);
		assertEquals("sid=abc", q.cookie);
		assertTrue(q.body, q.body.contains("room_id=r1") && q.body.contains("user_id=u1") && q.body.contains("num=15"));
		// The server sends newest first, but the list shows oldest at the top: id 186 at position
		// 0 and 200 at 14.
		assertEquals("186", item(list, 0).getId());
		assertEquals("200", item(list, 14).getId());
		View theirs = row(list, "m200"), mine = row(list, "m199");
		assertEquals("Kim", text(theirs, R.id.tv_username));
		assertEquals("05월02일  14:30", text(theirs, R.id.tv_sendtime));
		assertEquals("1", text(mine, R.id.tv_notreadnum));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_notreadnum).getVisibility());

		// The first stop at the top only marks it; the second loads the page before the oldest row.
		TestChatActivity chat = (TestChatActivity) list.getContext();
		View header = chat.findViewById(R.id.refreshable_list_header);
		// Scrolls to the top and lays out. The scroll listener is then called directly to act as
		// the list coming to rest.
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, header.getVisibility());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("Loading...", ((TextView) chat.findViewById(R.id.refreshable_list_text)).getText().toString());
		// 15 plus the 2 older rows is 17, and 184 becomes the top row.
		await(() -> list.getAdapter().getCount() == 17);
		assertEquals(View.GONE, header.getVisibility());
		assertEquals("184", item(list, 0).getId());

		// That page was short, so the history is complete and the top asks for nothing more.
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, header.getVisibility());
		// Gives any extra request time to arrive. The count stays at 2, the first page plus the
		// older page.
		Thread.sleep(200);
		assertEquals(2, server.requests.size());
	}

	@Test
	public void sendShowsAtOnceThenConfirmsOrMarksFailedAndResends() throws Exception {
		answer = r -> page(row(400, "u2", "Kim", "hi", 0));
		TestChatActivity chat = open();
		ListView list = chat.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() == 1);
		EditText edit = chat.findViewById(R.id.et_sendmessage);

		edit.setText("hello");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The box is cleared and the row appears at position 1, marked as sending, before the
		// server has replied.
		assertEquals("", edit.getText().toString());
		ChatMsgEntity sent = item(list, 1);
		assertTrue(sent.isSending());
		assertEquals("hello", text(row(list, "hello"), R.id.tv_chatcontent));
		// The reply's result becomes the row's id and ends its sending state.
		addReplies.add("{\"result\":\"501\"}");
		await(() -> "501".equals(sent.getId()));
		assertFalse(sent.isSending());
		LoopbackResponder.Request q = server.requests.get(1);
		assertEquals("/_chat/addmsg", q.path);
		assertEquals("sid=abc", q.cookie);
		assertTrue(q.body, q.body.contains("content=hello") && q.body.contains("room_id=r1") && q.body.contains("mode=game"));

		// "0" is no id: the row gets the alert; tapping the alert sends the same text again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		edit.setText("again");
		chat.findViewById(R.id.btn_chat_send).performClick();
		ChatMsgEntity failed = item(list, 2);
		row(list, "again");
		addReplies.add("{\"result\":\"0\"}");
		// A result of "0" shows the failure toast.
		await(() -> "전송 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
		View alert = row(list, "again").findViewById(R.id.chat_alert);
		assertEquals(View.VISIBLE, alert.getVisibility());
		// The failed row shows the alert instead of its send time and stays marked as sending.
		assertEquals(View.GONE, row(list, "again").findViewById(R.id.tv_sendtime_wrap).getVisibility());
		assertTrue(failed.isSending());
		// Two taps send two resends, requests 3 and 4. The first is answered with 502.
		alert.performClick();
		alert.performClick();
		addReplies.add("{\"result\":\"502\"}");
		await(() -> "502".equals(failed.getId()));
		assertTrue(server.requests.get(3).body.contains("content=again"));
		// The second tap's reply comes late and fails: the delivered message must not turn failed.
		addReplies.add("{\"result\":\"0\"}");
		// Waits for the fifth request and the hand-over of its reply. The sleep then gives that
		// late failure time to be applied, if it were.
		await(() -> server.requests.size() == 5 && addReplies.isEmpty());
		Thread.sleep(300);
		assertEquals(View.GONE, row(list, "again").findViewById(R.id.chat_alert).getVisibility());
		assertEquals(View.VISIBLE, row(list, "again").findViewById(R.id.tv_sendtime_wrap).getVisibility());

		// Blank text is not sent.
		edit.setText("   ");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The count stays at 3 and no sixth request goes out.
		assertEquals(3, list.getAdapter().getCount());
		Thread.sleep(200);
		assertEquals(5, server.requests.size());
	}

	@Test
	public void pushFetchesNewerAndLowersUnreadCounts() throws Exception {
		// Requests with read_new=1 get the newer row 301. Others get the user's own row 300 with 2
		// unread.
		answer = r -> r.body.contains("read_new=1") ? page(row(301, "u2", "Kim", "new one", 0)) : page(row(300, "u1", "Me", "mine", 2));
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, TestChatActivity.class);
		// The shadow ActivityManager is told that TestChatActivity is the top task.
		Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The chat screen connects to this fixed loopback port. The ten-second timeout makes
		// accept fail instead of hanging.
		try (ServerSocket push = new ServerSocket(18025, 1, InetAddress.getByName("127.0.0.1"))) {
			push.setSoTimeout(10000);
			ListView list = open().findViewById(R.id.listview);
			try (Socket s = push.accept()) {
				byte[] hello = new byte[64];
				InputStream in = s.getInputStream();
				// The first message names room r1 and user u1, joined by <bzi>.
				assertEquals("client<bzi>r1<bzi>u1", new String(hello, 0, in.read(hello), StandardCharsets.UTF_8));
				await(() -> list.getAdapter().getCount() == 1);
				OutputStream out = s.getOutputStream();
				// A new notice makes the screen fetch rows after its newest id, 300, and append
				// 301.
				out.write(("new<bzi>" + DAY + "15:00:00<bzi>r1<bzi>u2").getBytes(StandardCharsets.UTF_8));
				await(() -> list.getAdapter().getCount() == 2);
				assertTrue(server.requests.get(1).body.contains("start_id=300"));
				assertEquals("301", item(list, 1).getId());

				// A read notice lowers the own row's unread count from 2 to 1.
				out.write(("read<bzi>" + DAY + "15:00:00<bzi>r1<bzi>u2").getBytes(StandardCharsets.UTF_8));
				await(() -> item(list, 0).getNotReadNum() == 1);
				assertEquals("1", text(row(list, "mine"), R.id.tv_notreadnum));
			}

			// A GCM chat push for the open room is taken by the screen, which fetches newer rows.
			Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("url", "___push_chat?room_id=r1");
			// The service handler is called directly with the push intent.
			Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(gcm);
			await(() -> server.requests.size() == 3);
			// The second fetch starts after 301, the newest row by then.
			assertTrue(server.requests.get(2).body.contains("start_id=301"));
			// A push for another room is not taken by the screen.
			assertFalse(BzChatActivity.setPushData("r9"));
		}
	}

	@Test
	public void homeReportsBackCloseFinishesAndOnlyOneStaysOpen() {
		TestChatActivity chat = open();
		chat.onButton("home");
		assertTrue(chat.isFinishing());
		// Home finishes with RESULT_OK (-1) and an ACTIVITY_REPONSE of 2, the same signal the
		// general screens send.
		assertEquals(-1, Shadows.shadowOf(chat).getResultCode());
		assertEquals(2, Shadows.shadowOf(chat).getResultIntent().getIntExtra("ACTIVITY_REPONSE", 0));

		TestChatActivity second = open();
		second.findViewById(R.id.nav_btn_close).performClick();
		assertTrue(second.isFinishing());
		// Close gives no result intent and slides the screen out upward.
		assertNull(Shadows.shadowOf(second).getResultIntent());
		assertEquals(R.anim.slide_out_up, Shadows.shadowOf(second).getPendingTransitionExitAnimationResourceId());

		TestChatActivity third = open();
		// Opening a fourth chat finishes the third, so only the newest chat screen stays open.
		TestChatActivity fourth = open();
		assertTrue(third.isFinishing());
		assertFalse(fourth.isFinishing());
	}

	@Test
	public void pageOpensTheChatThroughTheBridge() {
		// The racing app names no chat screen; an app that has one hands it in through its settings.
		BzSettings settings = GlobalDefine.getSetting();
		// The settings object is shared. The finally block clears chatActivityClass so later tests
		// see it unset.
		settings.chatActivityClass = TestChatActivity.class;
		try {
			RacingFirstActivity first = Launcher.launch();
			WebView web = (WebView) first.findViewById(R.id.webview);
			((BzWebBridge) Shadows.shadowOf(web).getJavascriptInterface("ZalredexHybrid")).showChat(
					"{\"user_id\":\"u1\",\"title\":\"Room\",\"user_name\":\"Me\",\"user_img\":\"me.png\",\"room_id\":\"r1\"}");
			ShadowActivity.IntentForResult started;
			// Skips start requests made by launching, such as the splash's, until the chat request
			// with code 200.
			while ((started = Shadows.shadowOf(first).getNextStartedActivityForResult()).requestCode != 200)
				;
			assertEquals(TestChatActivity.class.getName(), started.intent.getComponent().getClassName());
			TestChatActivity chat = Robolectric.buildActivity(TestChatActivity.class, started.intent).setup().get();
			assertEquals("Room", ((TextView) chat.findViewById(R.id.textTitle)).getText().toString());
		} finally {
			settings.chatActivityClass = null;
		}
	}
}

/*
 * Calls three request clients and the chat push thread against local servers. The JSON-RPC,
 * form-post JSON and XML-RPC tests each use a LoopbackResponder whose reply is changed through a
 * one-element array; they check the encoded request and that error, malformed or missing replies
 * give null. The push test uses a raw ServerSocket on a free loopback port and puts the test chat
 * screen on top of the task list. It checks the registration text, that a pushed line reaches a
 * Handler parsed into a Map, and that the client registers again after the server closes the
 * connection.
 */
package com.zalredex.android.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.activity.BzChatActivity;
import com.zalredex.android.platform.activity.TestChatActivity;
import com.zalredex.android.platform.network.html.BzHTMLClient;
import com.zalredex.android.platform.network.socket.json.BzJSONClient;
import com.zalredex.android.platform.network.socket.xmlrpc.XMLRPCClient;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientsTest {

	@Test
	public void jsonRpc() throws Exception {
		// A reply with a result and a null error comes back as the whole parsed JSONObject.
		String[] reply = { "{\"result\":{\"prov\":\"서울\"},\"error\":null,\"id\":1}" };
		try (LoopbackResponder rpc = new LoopbackResponder(15401, r -> reply[0])) {
			JSONObject answer = BzJSONClient.call("http://rpc-host.example:15401", "gps2addr", Collections.singletonMap("lat", 37.5));
			assertEquals("서울", answer.getJSONObject("result").getString("prov"));
			JSONObject sent = new JSONObject(rpc.requests.get(0).body);
			// One string checks the HTTP method, the protocol version, the RPC method name and the
			// one parameter.
			assertEquals("POST 2.0 gps2addr 37.5", rpc.requests.get(0).method + " " + sent.getString("jsonrpc") + " "
					+ sent.getString("method") + " " + sent.getJSONObject("params").getDouble("lat"));
			// The request id is sent as a JSON number, not a string.
			assertTrue(sent.get("id") instanceof Integer);

			// An RPC error object, an HTML page and no reply at all (null, an error status) each
			// give null.
			for (String bad : new String[] { "{\"result\":null,\"error\":{\"code\":-32601}}", "<html>busy</html>", null }) {
				reply[0] = bad;
				assertNull(BzJSONClient.call("http://rpc-host.example:15401", "gps2addr", Collections.singletonMap("lat", 1)));
			}
		}
	}

	@Test
	public void chatEndpoints() throws Exception {
		String[] reply = { "{\"list\":[{\"msg\":\"hi\"}]}" };
		try (LoopbackResponder web = new LoopbackResponder(15402, r -> reply[0])) {
			Map<String, String> form = new LinkedHashMap<String, String>();
			// This value checks form encoding: the space becomes + and the ampersand %26.
			form.put("room_id", "r 1&2");
			form.put("user_id", "u");
			// The fourth argument is sent as the Cookie header.
			JSONObject answer = BzHTMLClient.callJson("http://mobile.platform.example:15402", "_chat/msglist", form, "sid=abc");
			assertEquals("hi", answer.getJSONArray("list").getJSONObject(0).getString("msg"));
			LoopbackResponder.Request sent = web.requests.get(0);
			// The LinkedHashMap keeps insertion order, so the body's field order can be asserted
			// exactly.
			assertEquals("POST /_chat/msglist sid=abc room_id=r+1%262&user_id=u", sent.method + " " + sent.path + " " + sent.cookie + " " + sent.body);
			BzHTMLClient.callJson("http://mobile.platform.example:15402", "_chat/addmsg", form, null);
			// A null cookie sends no Cookie header.
			assertNull(web.requests.get(1).cookie);

			// A body that is not JSON and an error status both give null.
			for (String bad : new String[] { "not json", null }) {
				reply[0] = bad;
				assertNull(BzHTMLClient.callJson("http://mobile.platform.example:15402", "_chat/msglist", form, "sid=abc"));
			}
		}
	}

	@Test
	public void xmlRpc() throws Exception {
		// The struct has an entity-escaped value with no type tag, which is read as a string, and
		// an int member.
		String[] reply = { "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>"
				+ "<member><name>name</name><value>p&amp;1.jpg</value></member>"
				+ "<member><name>size</name><value><int>3</int></value></member>"
				+ "</struct></value></param></params></methodResponse>" };
		try (LoopbackResponder img = new LoopbackResponder(15403, r -> reply[0])) {
			XMLRPCClient client = new XMLRPCClient("http://img-host.example:15403");
			// Each parameter has its own encoding: int as i4, a string with < escaped, byte[] as
			// base64 and Object[] as an array.
			Map<?, ?> answer = (Map<?, ?>) client.callEx("info", new Object[] { 7, "a<b", new byte[] { 1, 2 }, new Object[] { "x" } });
			assertEquals("p&1.jpg 3", answer.get("name") + " " + answer.get("size"));
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>info</methodName><params>"
					+ "<param><value><i4>7</i4></value></param><param><value><string>a&lt;b</string></value></param>"
					+ "<param><value><base64>AQI=</base64></value></param>"
					+ "<param><value><array><data><value><string>x</string></value></data></array></value></param>"
					+ "</params></methodCall>", img.requests.get(0).body);

			reply[0] = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name>"
					+ "<value><int>4</int></value></member></struct></value></fault></methodResponse>";
			// A fault reply gives null, the same as a reply that cannot be parsed.
			assertNull(client.callEx("info", new Object[0]));
			reply[0] = "not xml";
			assertNull(client.callEx("info", new Object[0]));
		}
	}

	/**
	 * Reads one chunk of at most 64 bytes, so the registration must come in a single read.
	 * Math.max turns the -1 of a closed stream into an empty string.
	 */
	private static String hello(Socket s) throws Exception {
		byte[] b = new byte[64];
		return new String(b, 0, Math.max(0, s.getInputStream().read(b)), "UTF-8");
	}

	@Test
	public void chatPush() throws Exception {
		// a chat screen shows, so the push client keeps reading
		TestChatActivity chat = Robolectric.buildActivity(TestChatActivity.class).get();
		// This task info makes the shadow ActivityManager report the test chat screen as the top
		// activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(chat, TestChatActivity.class);
		Shadows.shadowOf(chat.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// The chat activity's static mContext is set to this screen and put back to null in
		// finally, so later tests do not see it.
		ReflectionHelpers.setStaticField(BzChatActivity.class, "mContext", chat);
		final List<Map<?, ?>> pushes = new ArrayList<Map<?, ?>>();
		// A main-looper handler that collects each message's Map; the idle loop below delivers the
		// messages.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pushes.add((Map<?, ?>) msg.obj);
			}
		};
		// Port 0 picks a free port and the backlog is 1. The 10 s accept timeout makes the test
		// fail instead of hang if the client never connects.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			BzThreadChatPush.getChatPush("push-server.example", handler, server.getLocalPort(), "grand-prix-2024", "racer-0001").start();
			try (Socket s = server.accept()) {
				// The registration sends the literal client, then the two ids given to
				// getChatPush, joined by <bzi>.
				assertEquals("client<bzi>grand-prix-2024<bzi>racer-0001", hello(s));
				// A pushed line has four <bzi>-separated fields; the type, room and user are
				// asserted and the second field is not.
				s.getOutputStream().write("read<bzi>15:00<bzi>grand-prix-2024<bzi>u2".getBytes("UTF-8"));
				for (int i = 0; i < 200 && pushes.isEmpty(); i++) {
					Thread.sleep(25);
					ShadowLooper.idleMainLooper();
				}
				Map<?, ?> push = pushes.get(0);
				assertEquals("read grand-prix-2024 u2", push.get("push_type") + " " + push.get("room_id") + " " + push.get("user_id"));
			}
			// the server closed the connection: the client connects and registers again
			try (Socket s = server.accept()) {
				// Closing the first socket at the end of its try block ends the connection, and
				// this second accept shows the client connected and registered again.
				assertEquals("client<bzi>grand-prix-2024<bzi>racer-0001", hello(s));
			}
		} finally {
			ReflectionHelpers.setStaticField(BzChatActivity.class, "mContext", null);
		}
	}
}

package com.zalredex.android.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.network.html.BzHTMLClient;
import com.zalredex.android.platform.network.socket.json.BzJSONClient;
import com.zalredex.android.platform.network.socket.xmlrpc.XMLRPCClient;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientsTest {

	@Test
	public void jsonRpc() throws Exception {
		String[] reply = { "{\"result\":{\"prov\":\"서울\"},\"error\":null,\"id\":1}" };
		try (LoopbackResponder rpc = new LoopbackResponder(15401, r -> reply[0])) {
			JSONObject answer = BzJSONClient.call("http://rpc-host.example:15401", "gps2addr", Collections.singletonMap("lat", 37.5));
			assertEquals("서울", answer.getJSONObject("result").getString("prov"));
			JSONObject sent = new JSONObject(rpc.requests.get(0).body);
			assertEquals("POST 2.0 gps2addr 37.5", rpc.requests.get(0).method + " " + sent.getString("jsonrpc") + " "
					+ sent.getString("method") + " " + sent.getJSONObject("params").getDouble("lat"));
			assertTrue(sent.get("id") instanceof Integer);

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
			form.put("room_id", "r 1&2");
			form.put("user_id", "u");
			JSONObject answer = BzHTMLClient.callJson("http://mobile.platform.example:15402", "_chat/msglist", form, "sid=abc");
			assertEquals("hi", answer.getJSONArray("list").getJSONObject(0).getString("msg"));
			LoopbackResponder.Request sent = web.requests.get(0);
			assertEquals("POST /_chat/msglist sid=abc room_id=r+1%262&user_id=u", sent.method + " " + sent.path + " " + sent.cookie + " " + sent.body);
			BzHTMLClient.callJson("http://mobile.platform.example:15402", "_chat/addmsg", form, null);
			assertNull(web.requests.get(1).cookie);

			for (String bad : new String[] { "not json", null }) {
				reply[0] = bad;
				assertNull(BzHTMLClient.callJson("http://mobile.platform.example:15402", "_chat/msglist", form, "sid=abc"));
			}
		}
	}

	@Test
	public void xmlRpc() throws Exception {
		String[] reply = { "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>"
				+ "<member><name>name</name><value>p&amp;1.jpg</value></member>"
				+ "<member><name>size</name><value><int>3</int></value></member>"
				+ "</struct></value></param></params></methodResponse>" };
		try (LoopbackResponder img = new LoopbackResponder(15403, r -> reply[0])) {
			XMLRPCClient client = new XMLRPCClient("http://img-host.example:15403");
			Map<?, ?> answer = (Map<?, ?>) client.callEx("info", new Object[] { 7, "a<b", new byte[] { 1, 2 }, new Object[] { "x" } });
			assertEquals("p&1.jpg 3", answer.get("name") + " " + answer.get("size"));
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>info</methodName><params>"
					+ "<param><value><i4>7</i4></value></param><param><value><string>a&lt;b</string></value></param>"
					+ "<param><value><base64>AQI=</base64></value></param>"
					+ "<param><value><array><data><value><string>x</string></value></data></array></value></param>"
					+ "</params></methodCall>", img.requests.get(0).body);

			reply[0] = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name>"
					+ "<value><int>4</int></value></member></struct></value></fault></methodResponse>";
			assertNull(client.callEx("info", new Object[0]));
			reply[0] = "not xml";
			assertNull(client.callEx("info", new Object[0]));
		}
	}
}

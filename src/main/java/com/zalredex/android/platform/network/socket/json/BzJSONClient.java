package com.zalredex.android.platform.network.socket.json;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import com.zalredex.android.platform.network.html.BzHTMLClient;

/**
 * JSON-RPC over HTTP POST.
 */
public class BzJSONClient {
	private static final AtomicInteger sId = new AtomicInteger(1);

	/**
	 * Posts {"jsonrpc", "method", "params", "id"} to url and answers the parsed reply, whose
	 * "result" holds the answer. Answers null on any failure, including a reply with an "error".
	 */
	public static JSONObject call(String url, String method, Map<String, ?> params) {
		try {
			JSONObject request = new JSONObject();
			request.put("jsonrpc", "2.0");
			request.put("method", method);
			request.put("params", new JSONObject(params));
			request.put("id", sId.getAndIncrement());

			JSONObject reply = new JSONObject(BzHTMLClient.post(url, "application/json; charset=UTF-8", request.toString(), null));
			if (!reply.isNull("error")) {
				return null;
			}
			return reply;
		} catch (Exception e) {
			return null;
		}
	}
}

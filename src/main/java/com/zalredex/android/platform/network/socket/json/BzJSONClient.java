package com.zalredex.android.platform.network.socket.json;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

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
		HttpURLConnection conn = null;
		try {
			JSONObject request = new JSONObject();
			request.put("jsonrpc", "2.0");
			request.put("method", method);
			request.put("params", new JSONObject(params));
			request.put("id", sId.getAndIncrement());

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(request.toString().getBytes("UTF-8"));
			os.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();

			JSONObject reply = new JSONObject(out.toString("UTF-8"));
			if (!reply.isNull("error")) {
				return null;
			}
			return reply;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

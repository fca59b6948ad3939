package com.zalredex.android.platform.network.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form posts to the service's web endpoints (such as "_chat/msglist") that answer JSON.
 */
public class BzHTMLClient {

	/**
	 * Posts params form-encoded to server + "/" + path with cookie as the Cookie header (none when
	 * null) and answers the parsed reply, or null on any failure.
	 */
	public static JSONObject callJson(String server, String path, Map<String, String> params, String cookie) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					body.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}

			return new JSONObject(post(server + "/" + path, "application/x-www-form-urlencoded; charset=UTF-8", body.toString(), cookie));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Posts body to url with the given content type and cookie (none when null) and answers the
	 * reply's text. Throws on any failure, a status other than 200 included.
	 */
	public static String post(String url, String contentType, String body, String cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

package com.zalredex.android.platform.network.socket.xmlrpc;

import android.util.Base64;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zalredex.android.platform.network.html.BzHTMLClient;

/**
 * XML-RPC over HTTP POST.
 */
public class XMLRPCClient {
	private String mUrl;

	public XMLRPCClient(String url) {
		mUrl = url;
	}

	/**
	 * Calls method with params (byte[] go as base64, Integer as i4, Object[] as array, Map as
	 * struct, anything else as string) and answers the reply value: array as Object[], i4/int as
	 * Integer, struct as Map, other values as String. Answers null on a fault or any failure.
	 */
	public Object callEx(String method, Object[] params) {
		try {
			StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
			body.append(escape(method)).append("</methodName><params>");
			for (Object param : params) {
				body.append("<param>");
				appendValue(body, param);
				body.append("</param>");
			}
			body.append("</params></methodCall>");

			String reply = BzHTMLClient.post(mUrl, "text/xml; charset=UTF-8", body.toString(), null);
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(new StringReader(reply));
			Object result = null;
			for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlPullParser.START_TAG) {
					if (p.getName().equals("fault")) {
						break;
					}
					if (p.getName().equals("value")) {
						result = parseValue(p);
						break;
					}
				}
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private static void appendValue(StringBuilder sb, Object value) {
		sb.append("<value>");
		if (value instanceof byte[]) {
			sb.append("<base64>").append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP)).append("</base64>");
		} else if (value instanceof Integer) {
			sb.append("<i4>").append(value).append("</i4>");
		} else if (value instanceof Object[]) {
			sb.append("<array><data>");
			for (Object o : (Object[]) value) {
				appendValue(sb, o);
			}
			sb.append("</data></array>");
		} else if (value instanceof Map) {
			sb.append("<struct>");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
				appendValue(sb, e.getValue());
				sb.append("</member>");
			}
			sb.append("</struct>");
		} else {
			sb.append("<string>").append(escape(String.valueOf(value))).append("</string>");
		}
		sb.append("</value>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// p is on <value>; leaves it on </value>.
	private static Object parseValue(XmlPullParser p) throws Exception {
		String text = "";
		int ev = p.next();
		if (ev == XmlPullParser.TEXT) {
			text = p.getText();
			ev = p.next();
		}
		if (ev == XmlPullParser.END_TAG) {
			// a value without a type is a string
			return text;
		}

		Object result;
		String type = p.getName();
		if (type.equals("array")) {
			ArrayList<Object> list = new ArrayList<Object>();
			p.nextTag();						// <data>
			while (p.nextTag() == XmlPullParser.START_TAG) {
				list.add(parseValue(p));
			}
			p.nextTag();						// </array>
			result = list.toArray();
		} else if (type.equals("struct")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			while (p.nextTag() == XmlPullParser.START_TAG) {	// <member>
				p.nextTag();					// <name>
				String name = p.nextText();
				p.nextTag();					// <value>
				map.put(name, parseValue(p));
				p.nextTag();					// </member>
			}
			result = map;
		} else if (type.equals("i4") || type.equals("int")) {
			result = Integer.valueOf(p.nextText().trim());
		} else {
			result = p.nextText();
		}
		p.nextTag();							// </value>
		return result;
	}
}

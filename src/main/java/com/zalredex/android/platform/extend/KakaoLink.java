package com.zalredex.android.platform.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a link or an app link through KakaoTalk with a kakaolink:// URI.
 */
public class KakaoLink {
	private static final String KAKAOLINK_URL = "kakaolink://sendurl";
	private static final String KAKAOLINK_API_VERSION = "2.0";

	private Context mContext;

	private KakaoLink(Context context) {
		mContext = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	/**
	 * True when an installed activity (KakaoTalk) handles the kakaolink intent.
	 */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(KAKAOLINK_URL));
		// MATCH_DEFAULT_ONLY counts only activities in CATEGORY_DEFAULT, the same ones an implicit
		// startActivity can reach.
		return !mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String url, String message, String appId,
			String appVer, String appName, String encoding) {
		StringBuilder params = new StringBuilder(KAKAOLINK_URL + "?");
		appendParam(params, "url", url, encoding);
		appendLinkParams(params, message, appId, appVer, appName, encoding);
		appendParam(params, "type", "link", encoding);
		activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(params.toString())));
	}

	/**
	 * metaInfoArray holds one map per platform ("os", "devicetype", "installurl", "executeurl").
	 */
	public void openKakaoAppLink(Activity activity, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
		StringBuilder params = new StringBuilder(KAKAOLINK_URL + "?");
		appendLinkParams(params, message, appId, appVer, appName, encoding);
		appendParam(params, "type", "app", encoding);

		JSONArray metaInfo = new JSONArray();
		for (Map<String, String> info : metaInfoArray) {
			// Each map becomes one JSON object with the map's keys, kept in the list's order.
			metaInfo.put(new JSONObject(info));
		}
		JSONObject meta = new JSONObject();
		try {
			meta.put("metainfo", metaInfo);
		} catch (Exception e) {
		}
		// The whole {"metainfo":[...]} object travels as a single encoded parameter.
		appendParam(params, "metainfo", meta.toString(), encoding);
		activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(params.toString())));
	}

	private static void appendLinkParams(StringBuilder params, String message, String appId, String appVer,
			String appName, String encoding) {
		appendParam(params, "msg", message, encoding);
		appendParam(params, "apiver", KAKAOLINK_API_VERSION, encoding);
		appendParam(params, "appid", appId, encoding);
		appendParam(params, "appver", appVer, encoding);
		appendParam(params, "appname", appName, encoding);
	}

	private static void appendParam(StringBuilder params, String name, String value, String encoding) {
		// A null value drops the parameter entirely, so a null appVer leaves no "appver" in the
		// URI.
		if (value == null) {
			return;
		}
		try {
			// Every pair ends in '&', so the finished URI has a trailing '&'. An unknown encoding
			// name silently drops only this parameter.
			params.append(name).append('=').append(URLEncoder.encode(value, encoding)).append('&');
		} catch (Exception e) {
		}
	}
}

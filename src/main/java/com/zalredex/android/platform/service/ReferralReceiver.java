/*
 * Parses the install referrer into name/value pairs and stores only the five utm names in the
 * "ReferralParams" preferences, where retrieveReferralParams reads them back. A later referrer
 * overwrites only the names it carries, so earlier values for the others stay.
 */
package com.zalredex.android.platform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the utm parameters of the Play Store's install referrer
 * (com.android.vending.INSTALL_REFERRER) in SharedPreferences.
 */
public class ReferralReceiver extends BroadcastReceiver {
	private static final String[] EXPECTED_PARAMETERS = {
		"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"
	};
	private static final String PREFS_FILE_NAME = "ReferralParams";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			return;
		}
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null || referrer.length() == 0) {
			return;
		}

		HashMap<String, String> values = new HashMap<String, String>();
		try {
			// the referrer may arrive url-encoded as a whole, e.g. "utm_source%3Dx%26utm_medium%3Dy"
			if (!referrer.contains("=")) {
				referrer = URLDecoder.decode(referrer, "UTF-8");
			}
			for (String pair : referrer.split("&")) {
				// With a limit of 2, an '=' inside the value survives: "utm_term=a=b" gives "a=b".
				// A pair without '=' is skipped.
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					values.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
		} catch (Exception e) {
			// A malformed escape such as "%zz" throws, and then nothing is stored, not even the
			// valid pairs.
			return;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
		for (String name : EXPECTED_PARAMETERS) {
			String value = values.get(name);
			if (value != null) {
				editor.putString(name, value);
			}
		}
		// commit writes synchronously, so the values are on disk when onReceive returns.
		editor.commit();
	}

	/**
	 * The stored utm parameters by name; a parameter never received is absent.
	 */
	public static Map<String, String> retrieveReferralParams(Context context) {
		SharedPreferences storage = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		HashMap<String, String> params = new HashMap<String, String>();
		for (String name : EXPECTED_PARAMETERS) {
			String value = storage.getString(name, null);
			if (value != null) {
				params.put(name, value);
			}
		}
		return params;
	}
}

/*
 * Keeps one process-wide map of string settings mirrored to the private "config" SharedPreferences
 * file. loadConfig replaces the map with the three stored keys, setConfig changes it only in
 * memory until saveConfig writes those same three keys back, and the typed getters parse the
 * stored text.
 */
package com.zalredex.android.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class BzConfig {
	private static BzConfig mInstance = new BzConfig();
	private HashMap<String, String> config = new HashMap<String, String>(); 
	
	public static BzConfig getInstance() {
		return mInstance;
	}
	
	public void loadConfig(Context context) {
		config.clear();
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		config.put("PROV", sp.getString("PROV", "서울"));
		config.put("CITY", sp.getString("CITY", ""));
		config.put("PUSH_REG_ID", sp.getString("PUSH_REG_ID", ""));
	}
	
	public void saveConfig(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("PROV", config.get("PROV"));
		editor.putString("CITY", config.get("CITY"));
		editor.putString("PUSH_REG_ID", config.get("PUSH_REG_ID"));
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	public void setConfig(String key, Object newValue) {
		// Any key can be set, but only PROV, CITY and PUSH_REG_ID are persisted.
		config.put(key, newValue.toString());
	}
	
	public String getConfigString(String key) {
		String value = config.get(key);
		if (value == null) value = "";
		return value;
	} 
	
	public float getConfigFloat(String key) {
		String v = getConfigString(key);
		// A missing or empty entry gives 0 (or false below), but non-numeric text such as "abc"
		// throws NumberFormatException.
		return v.length() == 0 ? 0 : Float.parseFloat(v);
	}
	
	public int getConfigInt(String key) {
		String v = getConfigString(key);
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}
	
	public boolean getConfigBool(String key) {
		String v = getConfigString(key);
		return v.length() == 0 ? false : Boolean.parseBoolean(v);
	}
}

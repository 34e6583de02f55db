package com.wiyun.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wiyun.engine.nodes.Director;

/**
 * Stand-in for the WiEngine game engine's preference helper: values are kept for real in the
 * app's default SharedPreferences.
 */
public class PrefUtil {
	private static SharedPreferences prefs() {
		Context c = Director.getInstance().getAppContext();
		return c == null ? null : c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static boolean getBoolPref(String key, boolean def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getBoolean(key, def);
	}

	public static void setBoolPref(String key, boolean value) {
		SharedPreferences p = prefs();
		if (p != null)
			p.edit().putBoolean(key, value).commit();
	}

}

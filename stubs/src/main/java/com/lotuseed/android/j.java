package com.lotuseed.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Lotuseed analytics SDK (not available here): accepts the calls and
 * records nothing beyond a log line.
 */
public class j {

	public static void a(Context context) {
		Log.i("Lotuseed", "init " + context.getPackageName());
	}

	public static void a(String appKey, String channel) {
		Log.i("Lotuseed", "start " + appKey + " " + channel);
	}

	public static void d(Context context) {
		Log.i("Lotuseed", "resume");
	}

	public static void e(Context context) {
		Log.i("Lotuseed", "pause");
	}
}

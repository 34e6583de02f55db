/*
 * Reads an app key and channel from the LotuseedKey.txt asset, falling back to the built-in
 * defaults when either is missing or empty, and hands them to the imported j class after passing
 * it the context. onResume and onPause only forward the context to j, so callers invoke them from
 * the matching lifecycle points.
 */
package com.belbera.god.lotuseed;

import android.content.Context;
import android.util.Log;

import com.lotuseed.android.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LotuseedManager {
	private final static String DEFAULT_APP_KEY = "YOUR_LOTUSEED_APP_KEY";
	private final static String DEFAULT_CHANNEL = "candy_master";
	
	public static void init(Context ctx){
		j.a(ctx);  
		String appKey = readConfigValue(ctx, "APPKEY");
		String channel = readConfigValue(ctx, "CHANNEL");
		// A key absent from the file yields null and a failed read yields an empty string, so both
		// checks are needed before falling back.
		if(appKey == null || appKey.length() == 0)appKey = DEFAULT_APP_KEY;
		if(channel == null || channel.length() == 0)channel = DEFAULT_CHANNEL;
		Log.e("LotuseedManager", "init()-----------appKey():" + appKey + ", channel: " + channel);
		j.a(appKey, channel);
	}
	
	public static void onResume(Context ctx){
		j.d(ctx);
	}
	
	public static void onPause(Context ctx){
		j.e(ctx);
	}
	
	// Reads a value from the LotuseedKey.txt properties file in the assets
	private static String readConfigValue(Context ctx, String key){
		InputStream ins = null;
		// Stays empty if opening or parsing the asset throws, so the caller sees the same result
		// as for a blank entry.
		String value = "";
		try {
			ins = ctx.getAssets().open("LotuseedKey.txt");
			Properties properties = new Properties();
			properties.load(ins);
			value = properties.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(ins != null){
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
}

/*
 * Holds the MM channel's app id and key. isInitOk is static and shared; mmAppInit sets it and
 * mmAppExit clears it.
 */
package com.rt.pay.sdk;

import android.app.Activity;

/**
 * The MM app channel. No MM SDK ships with the app: init keeps the credentials the serial
 * answer gave and is ok only when it gave both.
 */
public class MmAppSdkParams {
	public static boolean isInitOk = false;
	private static MmAppSdkParams instance = null;
	private Activity activity;
	String appId = null;
	String appKey = null;

	public static MmAppSdkParams getIntence(Activity activity) {
		if (instance == null) {
			instance = new MmAppSdkParams();
		}
		instance.activity = activity;
		return instance;
	}

	public void mmAppInit(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
		// A null for either value makes init fail; a key with a null id gives false.
		isInitOk = appId != null && appKey != null;
	}

	public void mmAppExit() {
		// Only the flag is cleared; the stored id and key remain.
		isInitOk = false;
	}
}

/*
 * Keeps one static readiness flag for the SK channel: initSKSdk sets it from whether an activity
 * was passed, ignoring the config text, and skyPayExit clears it. A later initSKSdk with a null
 * activity also turns it off.
 */
package com.rt.pay.sdk;

import android.app.Activity;

/**
 * The SK channel: ready once initialised with an activity, until skyPayExit.
 */
public class SKSdkParams {
	public static boolean isInitOk = false;

	public static void initSKSdk(String config, Activity activity) {
		isInitOk = activity != null;
	}

	public static void skyPayExit() {
		isInitOk = false;
	}
}

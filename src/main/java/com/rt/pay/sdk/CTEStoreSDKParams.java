/*
 * Singleton holding the last activity passed to getIntence. ctePayInit records in a shared static
 * flag whether config loading succeeded, and ctePayResult turns an activity result into the final
 * pay state.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Intent;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.PayConfig;

/**
 * The China Telecom store channel: init reads the ctestore config; a payment's result comes
 * back through rtSendFeeResult (RESULT_OK 1015, else 1021).
 */
public class CTEStoreSDKParams {
	private static CTEStoreSDKParams instance = null;
	private Activity activity;
	public static boolean isInitOk = false;

	public static CTEStoreSDKParams getIntence(Activity activity) {
		if (instance == null) {
			instance = new CTEStoreSDKParams();
		}
		// Every call replaces the stored activity, so init works with the latest one.
		instance.activity = activity;
		return instance;
	}

	public void ctePayInit() {
		isInitOk = PayConfig.initConfig(activity);
	}

	public void ctePayResult(int requestCode, int resultCode, Intent data) {
		// requestCode and data are not read; any result ends the payment.
		BasicEntryParams.notifyPayResult(resultCode == Activity.RESULT_OK ? 1015 : 1021, true);
	}
}

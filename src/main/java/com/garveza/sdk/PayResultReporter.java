package com.garveza.sdk;

import android.util.Log;

/**
 * Reports the outcome of a carrier payment by developer pay id: no code for a verified payment,
 * else 70 user quit, 71 failure, 72 bad signature, 73 verification error.
 */
public class PayResultReporter {

	public PayResultReporter(String devPayId) {
		Log.i("PayResultReporter", devPayId + " paid");
	}

	public PayResultReporter(String devPayId, String code) {
		Log.i("PayResultReporter", devPayId + " failed " + code);
	}
}

package com.garveza.sdk;

import android.util.Log;

/**
 * Stand-in for the report of a carrier payment's outcome to its report server (no such server is
 * named anywhere here): it writes the report as a log line. Reports by developer pay id: no code
 * for a verified payment, else 70 user quit, 71 failure, 72 bad signature, 73 verification error.
 */
public class PayResultReporter {

	public PayResultReporter(String devPayId) {
		Log.i("PayResultReporter", devPayId + " paid");
	}

	public PayResultReporter(String devPayId, String code) {
		Log.i("PayResultReporter", devPayId + " failed " + code);
	}
}

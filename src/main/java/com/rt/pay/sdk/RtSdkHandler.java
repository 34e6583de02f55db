/*
 * Main-thread handler for the serial init answer sent by RtSdkInitThread.
 */
package com.rt.pay.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rt.pay.PayConfig;

/**
 * Hands the serial answer (message obj) to handleServerResponse, with the answer's "spec_flag"
 * (0 when the answer has none; the current flag when there is no answer).
 */
class RtSdkHandler extends Handler {

	final RtSdkParams params;

	RtSdkHandler(RtSdkParams params, Looper looper) {
		super(looper);
		this.params = params;
	}

	@Override
	public void handleMessage(Message msg) {
		// obj must be a non-null String; the init thread always sends either the body or "fail".
		String response = (String) msg.obj;
		int specFlag = RtSdkParams.spec_flag;
		// Only an answer that looks like JSON is parsed, so "fail" keeps the current spec_flag.
		if (response.startsWith("{")) {
			specFlag = PayConfig.parseJsonInt("spec_flag", response);
		}
		// Set to 2 before handleServerResponse runs, whatever the answer.
		params.initStage = 2;
		RtSdkParams.handleServerResponse(params, response, specFlag);
	}
}

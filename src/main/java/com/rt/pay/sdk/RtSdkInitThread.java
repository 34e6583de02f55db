/*
 * Worker thread for the serial init request. The network call stays off the main thread, and the
 * answer comes back as message 0 on params.mainHandler, whose handler reads obj as a string.
 */
package com.rt.pay.sdk;

import android.os.Message;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.LogUtil;
import com.rt.pay.PayConfig;
import com.rt.pay.util.StringHelper;

import java.io.IOException;

/**
 * Asks the pay server for the serial's settings and hands the answer, or "fail" when the server
 * cannot be reached, to the params' main handler.
 */
class RtSdkInitThread extends Thread {

	final RtSdkParams params;
	final String serialId;

	RtSdkInitThread(RtSdkParams params, String serialId) {
		this.params = params;
		this.serialId = serialId;
	}

	@Override
	public void run() {
		String response;
		try {
			// The serial is URL-encoded and appended to the init URL, followed by the sign. The
			// URL must therefore end where the serial value belongs.
			response = BasicEntryParams.httpGet(PayConfig.getSerialInitUrl()
					+ StringHelper.encode(serialId) + "&sign=" + RtSdkParams.buildSign());
		} catch (IOException e) {
			LogUtil.log("初始化联网失败: " + e);
			// A failure still sends a message, so the handler always gets an answer.
			response = "fail";
		}
		Message msg = params.mainHandler.obtainMessage(0, response);
		params.mainHandler.sendMessage(msg);
	}
}

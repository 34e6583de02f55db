/*
 * Listens for the dcLoader Utils init result and only writes its flag and description to the log.
 * The pay code is not used, and nothing else is notified.
 */
package com.rt.pay.sdk;

import com.rt.pay.LogUtil;
import com.unicom.dcLoader.Utils;

/**
 * Logs the Unicom SDK's init result.
 */
class UniPayInitResultListener implements Utils.UnipayPayResultListener {

	final UniPaySdkParams owner;

	UniPayInitResultListener(UniPaySdkParams owner) {
		this.owner = owner;
	}

	@Override
	public void PayResult(String payCode, int flag, String desc) {
		LogUtil.log("联通初始化: " + flag + " " + desc);
	}
}

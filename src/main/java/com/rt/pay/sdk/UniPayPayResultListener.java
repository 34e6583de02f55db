/*
 * Forwards every dcLoader Utils payment callback to BasicEntryParams.notifyPayResult as one
 * numeric result, ignoring the pay code and the description.
 */
package com.rt.pay.sdk;

import com.rt.pay.BasicEntryParams;
import com.unicom.dcLoader.Utils;

/**
 * Unicom payment result: success 1015, cancel 1021, failure 1016.
 */
class UniPayPayResultListener implements Utils.UnipayPayResultListener {

	final UniPaySdkParams owner;

	UniPayPayResultListener(UniPaySdkParams owner) {
		this.owner = owner;
	}

	@Override
	public void PayResult(String payCode, int flag, String desc) {
		// Any flag other than SUCCESS or CANCEL, including an unknown one, falls through to 1016.
		// The second argument is always true here.
		BasicEntryParams.notifyPayResult(flag == Utils.SUCCESS ? 1015 : flag == Utils.CANCEL ? 1021 : 1016, true);
	}
}

/*
 * Result listener for China Mobile billing that maps the SDK's result code to a pay state and ends
 * the payment.
 */
package com.rt.pay.sdk;

import cn.cmgame.billing.api.GameInterface;

import com.rt.pay.BasicEntryParams;

/**
 * China Mobile billing result: 1 paid (1015), 2 failed (1016), any other a cancel (1021).
 */
class MobilePayCallback implements GameInterface.IPayCallback {

	final MobileAndSdkParams owner;

	MobilePayCallback(MobileAndSdkParams owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode, String billingIndex, Object payment) {
		// billingIndex and payment are not read. Every result ends the payment; a code of 3, for
		// example, gives 1021.
		BasicEntryParams.notifyPayResult(resultCode == 1 ? 1015 : resultCode == 2 ? 1016 : 1021, true);
	}
}

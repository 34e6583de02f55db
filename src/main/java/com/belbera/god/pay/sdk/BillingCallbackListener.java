/*
 * Adapts the billing SDK's BillingCallback events to the owner order's pay callback: success
 * reports 400, while a cancel and a failure both report 401, and nothing is sent when no callback
 * is set.
 */
package com.belbera.god.pay.sdk;

import cn.emagsoftware.gamebilling.api.GameInterface;

class BillingCallbackListener implements GameInterface.BillingCallback {

	@Override
	public void onUserOperCancel(String paramString) {
		if(owner.mPayCallback != null){
			owner.mPayCallback.onPayCompleted(401, null);
		}
	}

	@Override
	public void onBillingSuccess(String invokeId) {
		if(owner.mPayCallback != null){
			owner.mPayCallback.onPayCompleted(400, null);
		}
	}

	@Override
	public void onBillingFail(String invokeId) {
		if(owner.mPayCallback != null){
			owner.mPayCallback.onPayCompleted(401, null);
		}
	}

	final PayMoreOrderInfo owner;

	BillingCallbackListener(PayMoreOrderInfo owner) {
		this.owner = owner;
	}
}

/*
 * Adapts the IPayCallback result interface to the owner's pay callback. A resultCode of 1 reports
 * 400, a code of 2 reports failure as 401, and any other code is handled as a cancel and also
 * reports 401.
 */
package com.belbera.god.pay.sdk;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

class PayResultCallback implements GameInterface.IPayCallback {

	public void onUserOperCancel() {
		if(owner.mPayCallback != null){
			owner.mPayCallback.onPayCompleted(401, null);
		}
	}

	public void onBillingSuccess() {
		if(owner.mPayCallback != null){
			owner.mPayCallback.onPayCompleted(400, null);
		}
	}

	public void onBillingFail() {
		if(owner.mPayCallback != null){
			owner.mPayCallback.onPayCompleted(401, null);
		}
	}

	final PayMoreOrderInfo owner;

	PayResultCallback(PayMoreOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode,
			String billingIndex, Object payment) {
		Log.i("MM", "PayMoreOrderInfo$1$2 onResult");
		switch (resultCode) {
		case 1:
			{									
			String msg = "购买道具：[" + billingIndex
					+ "] 成功！";
			onBillingSuccess();
			}
			break;
		case 2:
			{
			String msg = "购买道具：[" + billingIndex
					+ "] 失败！";
			onBillingFail();
			}
			break;
		// Every code other than 1 or 2, for example 0, is treated as a user cancel, and its
		// message is logged.
		default:
			String msg = "购买道具：[" + billingIndex
					+ "] 取消！";
			onUserOperCancel();
			Log.i("MM", msg);
			break;
		}
	}

}

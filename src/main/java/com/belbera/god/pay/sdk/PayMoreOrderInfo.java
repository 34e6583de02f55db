/*
 * GodOrderInfo implementation that charges through the RtSdkParams payment SDK. pay checks that
 * the context is an Activity and posts an empty message to payHandler, which maps orderId to a pay
 * code and calls rtPay with appHandler. appHandler reads the integer result stored under
 * "rongteckmsgstate", shows a toast for each known code, and reports 400 for 1015 or 401 for
 * anything else to the stored pay callback.
 */
package com.belbera.god.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.belbera.god.pay.GodOrderInfo;
import com.rt.pay.sdk.RtSdkParams;

public class PayMoreOrderInfo extends GodOrderInfo {

	public PayMoreOrderInfo(Context ctx) {
		super(ctx);
		// The context is cast to Activity here, so constructing with any other Context throws.
		GameInterface.initializeApp((Activity) ctx);
		appHandler = new Handler() {

			public void onUserOperCancel() {
				if(mPayCallback != null){
					mPayCallback.onPayCompleted(401, null);
				}
			}

			public void onBillingSuccess() {
				if(mPayCallback != null){
					mPayCallback.onPayCompleted(400, null);
				}
			}

			public void onBillingFail() {
				if(mPayCallback != null){
					mPayCallback.onPayCompleted(401, null);
				}
			}
			
			@Override
			public void handleMessage(Message msg) {
		
				final int rongteckresultCode;
				// Bundle.getInt returns 0 when the key is absent, which falls through to the
				// default failure branch.
				rongteckresultCode = msg.getData().getInt("rongteckmsgstate");
	
				// Only 1015 counts as success; 1021 is a cancel, and every other listed code is a
				// failure with its own toast, all reported as 401.
				switch (rongteckresultCode) {
				case 1015:
					RtSdkParams.showToast(context,
							"支付短信已发送，请稍后查看您的账户!");
					onBillingSuccess();
					break;
	
				case 1021:
					RtSdkParams.showToast(context, "交易取消!");
					onUserOperCancel();
					break;
	
				case 1016:
				case 1017:
				case 1018:
					RtSdkParams.showToast(context,
							"支付短信发送失败,请重新购买");
					onBillingFail();

					break;
	
				case 1002:
					RtSdkParams.showToast(context,
							"交易失败,请重新购买!");
					onBillingFail();
					break;
	
				case 1030:
					RtSdkParams
							.showToast(context, "短信发送超时，交易失败!");
					onBillingFail();
					break;
	
				case 1019:
					RtSdkParams.showToast(context, "支付短信内容为空!");
					onBillingFail();
					break;
	
				case 1007:
					RtSdkParams.showToast(context,
							"网络连接中断,请重新购买!");
					onBillingFail();
					break;
	
				case 1008:
					RtSdkParams.showToast(context,
							"交易失败,请重新购买!");
					onBillingFail();
					break;
				
				case 1009:
					RtSdkParams.showToast(context,
							"该商品暂时无法购买,请选择其他商品!");
					onBillingFail();
					break;
				// Unlisted codes, including the 0 from a missing key, fail without a toast.
				default:
					onBillingFail();
	
				}
		}
	};
	}

	@Override
	public void init() {
		
	}
	
	@Override
	protected void buildOrder() {
		
	}

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the order must be
	 * built on a thread that has one, such as the main thread.
	 */
	private Handler payHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("MM", "PayMoreOrderInfohandleMessage ");
			System.out.println("#######GameInterface.doBilling: orderId: "+orderId+", price: "+price+", description: "+description+"######");
			 // orderId serves as the billing index, so it must be non-null for getPayIndex.
			 doBilling(context, true, true, orderId, null,
			 null);
		}
		public void doBilling(final Context context, boolean isRepeat,
				boolean isAutoDismiss, String billingIndex, String tradeId,
				cn.cmgame.billing.api.GameInterface.IPayCallback callback) {

			String payIndex = getPayIndex(billingIndex);
			RtSdkParams.getIntence((Activity)context).rtPay(payIndex, "", context,
					appHandler);
		}
		
		// Maps the game's billing index to the payment SDK's pay code
		public String getPayIndex(String billingIndex) {
			Log.d("MM", "billingIndesx " + billingIndex);
			// Unmatched indexes fall back to this code. Indexes 005/006 and 007/008 map crosswise,
			// for example "005" gives "00006" and "006" gives "00005".
			String ret = "00004";
			if (billingIndex.equals("001"))
				ret = "00001";

			if (billingIndex.equals("002"))
				ret = "00002";

			if (billingIndex.equals("003"))
				ret = "00003";

			if (billingIndex.equals("004"))
				ret = "00004";

			if (billingIndex.equals("005"))
				ret = "00006";

			if (billingIndex.equals("006"))
				ret = "00005";

			if (billingIndex.equals("007"))
				ret = "00008";

			if (billingIndex.equals("008"))
				ret = "00007";
			
			Log.d("MM", "ret  " + ret);
			return ret;
		}
	};
	/**
	 * Assigned in the constructor; payHandler reads it only when a message is handled.
	 */
	final Handler appHandler;

	@Override
	public void pay() {
		Log.i("MM", "PayMoreOrderInfo pay");
		// Returns without calling the pay callback, so the caller receives no result in this case.
		if (context == null || !(context instanceof Activity)) {
			return;
		}
		buildOrder();
		// Billing runs on the handler's thread rather than inside pay.
		payHandler.sendEmptyMessage(0);
	}
}

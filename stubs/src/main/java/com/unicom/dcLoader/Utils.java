package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Unicom payment SDK (not available here). Init succeeds; every payment
 * answers unpaid unless a test's own setPaid(true) makes it answer paid.
 */
public class Utils {

	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCEL = 3;

	/** Result of initSDK and of the pay calls: flag is SUCCESS, FAILED or CANCEL. */
	public interface UnipayPayResultListener {
		public void PayResult(String payCode, int flag, String desc);
	}

	private static Utils instance = null;
	private static boolean paid = false;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		listener.PayResult(null, SUCCESS, "初始化成功");
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		pay(context, payCode, "", listener);
	}

	public void pay(Context context, String payCode, String orderId, UnipayPayResultListener listener) {
		Log.i("Utils", "pay " + payCode + " " + orderId + " paid=" + paid);
		listener.PayResult(payCode, paid ? SUCCESS : FAILED, paid ? "支付成功" : "支付失败");
	}

	public void payOnline(Context context, String payCode, String type, String orderId,
			UnipayPayResultListener listener) {
		pay(context, payCode, orderId, listener);
	}
}

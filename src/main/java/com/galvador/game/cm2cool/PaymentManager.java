/*
 * Lazily created singleton that forwards game purchases to GodPayer. init must run first with the
 * activity. pay builds one order from the parallel names and prices arrays, and activity results
 * are handed on to RtSdkParams for the stored activity.
 */
package com.galvador.game.cm2cool;

import android.app.Activity;
import android.content.Intent;

import com.belbera.god.pay.GodPayCallback;
import com.belbera.god.pay.GodPayer;
import com.rt.pay.sdk.RtSdkParams;

/**
 * The game's one payment front on GodPayer. Purchase codes 0..7 are billed with the order id
 * "001".."008" (code + 1); prices are in fen, as the dialogs state them.
 */
public class PaymentManager {
	private static PaymentManager instance = null;
	static final String[] names = { "完整版", "魔法", "步数", "生命", "开启关卡", "大礼包", "时间", "彩票" };
	static final int[] prices = { 200, 200, 200, 200, 200, 10, 200, 200 };
	private Activity activity;

	public static PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		GodPayer.instance().initOrder(activity);
	}

	public void pay(int code, GodPayCallback callback) {
		// Code 4 gives order id "005" at price 200. A code outside 0..7 throws
		// ArrayIndexOutOfBoundsException before any order is built.
		GodPayer.instance().buildOrder(names[code], String.format("%03d", code + 1), prices[code], names[code]).pay(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the activity saved by init, so init must have run before any result arrives here.
		RtSdkParams.getIntence(activity).rtSendFeeResult(requestCode, resultCode, data);
	}
}

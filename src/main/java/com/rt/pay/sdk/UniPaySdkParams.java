/*
 * Wraps the Unicom Utils singleton. getIntence keeps one instance and rebinds the static context.
 * Init registers an init listener, and pay picks one of three Utils pay calls from the
 * uniPayOnline setting. The result listener is made once in the constructor and reused for every
 * payment.
 */
package com.rt.pay.sdk;

import android.content.Context;

import com.rt.pay.LogUtil;
import com.rt.pay.PayConfig;
import com.unicom.dcLoader.Utils;

public class UniPaySdkParams {
	private static UniPaySdkParams instance;
	private static Context context;	
	public static boolean isInitOk = true;

	private final String listenerName = "UnipayPayResultListener";
	private Utils.UnipayPayResultListener payListener = null;
	
	public static UniPaySdkParams getIntence(Context ctx) {
		if (instance == null) {
			instance = new UniPaySdkParams(ctx);
		}
		instance.context = ctx;			
		return instance;
	}
	
	public UniPaySdkParams(Context ctx) {
		this.payListener = new UniPayPayResultListener(this);  
		UniPaySdkParams.context = ctx;
	}

	public static void uniPaySdkExit() {	
		isInitOk = false;	
	}
	
	public void uniPaySdkInit() {	
		Utils.getInstances().initSDK(context, new UniPayInitResultListener(this));
	}
	
	/**
	 * Setting "1" pays online and setting "2" sends only the pay code. Both "1" and the default
	 * pass the first 24 characters of tradeId, which must be at least that long. The price and
	 * param are only logged.
	 */
	public void uniPaySdkPay(String rateType, String tradeId, double unipayPrice, String param) {
		LogUtil.logInfo("SamplePayLib", "uniPaySdkPay  ---> payCode = " + rateType + " orderid = " + tradeId + " price = " + unipayPrice);
		if(PayConfig.getAppInfo("uniPayOnline").equals("1")) {
			Utils.getInstances().payOnline(context, rateType, "0", tradeId.substring(0,24), this.payListener);
		}
		else if(PayConfig.getAppInfo("uniPayOnline").equals("2")) {
			Utils.getInstances().pay(context, rateType, this.payListener);
		}
		else {
			Utils.getInstances().pay(context, rateType, tradeId.substring(0,24), this.payListener);
		}		
	}
	
}

/*
 * Wraps the static GameInterface billing calls. Initialisation binds the library to an Activity
 * and creates the pay callback. Payment sends a billing request built from strings left in
 * FeeResponseParser. Exit chooses between an immediate app exit and the library's exit dialog.
 * Context and callback live in fields shared by these calls, so MobileAndSdkParamsInit must run
 * before MobileAndSdkParamsPay, or the request carries a null callback.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.rt.pay.FeeResponseParser;
import com.rt.pay.PayConfig;

public class MobileAndSdkParams {
	public static String tradeID = null;
	public static String orderID = null;
	public static boolean isInitOk = false;
	
	private static String appId =PayConfig.MMSMS_APPID;
	private static String appKey = PayConfig.MMSMS_APPKEY;
	private static MobileAndSdkParams instance;
	
	private final String listenerName = "IAPListener";
	static Context context;
	static ExitGameCallback exitCallback;
	
	/**
	 * isInitOk is cleared first. With cmMobileUi set to "0", the app exits at once and the
	 * caller's callback is confirmed here. Any other value hands the exit to the library's dialog
	 * through MobileExitListener.
	 */
	public static void MobileAndSdkExit(ExitGameCallback exitCallback) {		
		isInitOk =false;
		MobileAndSdkParams.exitCallback = exitCallback;
		if(PayConfig.getAppInfo("cmMobileUi").equals("0"))
		{
			GameInterface.exitApp();    //退出游戏
			if(MobileAndSdkParams.exitCallback!=null)
	    	{
	    		MobileAndSdkParams.exitCallback.onConfirmQuit();
	    	}
		}
		else
		{
			GameInterface.exit(MobileAndSdkParams.context, new MobileExitListener()); 
		}
	}
	
	
	public static void MobileAndSdkExitNoUi() {		
	    GameInterface.exitApp();
	}
	
	public static boolean MobileAndSdkMusicEnabled() {		
		return  GameInterface.isMusicEnabled();
	}
	
	
	/**
	 * Keeps one shared instance, and each call rebinds the static context that init, pay and the
	 * dialog exit all use.
	 */
	public static MobileAndSdkParams getIntence(Context context) {
		if (instance == null) {
			instance = new MobileAndSdkParams(context);
		}
		instance.context = context;
		return instance;
	}

	private GameInterface.IPayCallback payCallback = null;
	
	public MobileAndSdkParams(Context context) {
		this.context = context;
	}
	
	public static String getMobileAndSdkKey(){
		return appKey;
	}
	
	public void MobileAndSdkParamsInit(){
		 GameInterface.initializeApp((Activity)context);
		 this.payCallback = new MobilePayCallback(this);  
	}
	
	public void MobileAndSdkParamsPay() {		
		String payCode = FeeResponseParser.thirdPartyLibParamString;
		String extraParam = FeeResponseParser.thirdPartyLibComString;		
	    GameInterface.doBilling(context,true,true,extraParam, payCode,this.payCallback);    //发起计费请求
	}
	
	
	
}

/*
 * Decides which third-party payment SDKs are active and starts them. rtSdkInit sets the app and
 * serial ids, turns a comma-separated rtconfig list (or the Def defaults) into static Flag fields,
 * and starts an RtSdkInitThread. handleServerResponse, given the server reply, may adjust the MM
 * flags and keys and then calls initSdks. initSdks starts each SDK whose Flag and Def are both
 * true. Pay, exit, music and activity-result calls later read the same static flags to route to
 * the matching SDK wrapper, through one lazily created instance bound to the latest Activity.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.BasicPhoneStateClass;
import com.rt.pay.FeeResponseParser;
import com.rt.pay.LogUtil;
import com.rt.pay.PayConfig;
import com.rt.pay.SignUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RtSdkParams {
	private static RtSdkParams instance = null;
	private static Activity activity = null;
	public static boolean mmAppFlag = false;
	public static boolean eGameFlag = false;
	public static boolean mobilePayFlag = false;
	public static boolean wPayFlag = false;
	public static boolean rayPayAppFlag = false;
	public static boolean ctePayFlag = false;
	public static boolean sKAppFlag = false;
	public static boolean mmSmsFlag = false;
	public static boolean uniPayFlag = false;
	public static boolean woplusFlag = false;
	
	/**
	 * The Checked fields record which types an rtconfig list selected; handleServerResponse reads
	 * the MM pair when specFlag is 1.
	 */
	private boolean wPayChecked = true && false;
	private boolean eGameChecked = true && false;
	private boolean mobilePayChecked = false;
	boolean mmAppChecked = false;
	private boolean rayPayAppChecked = true && false;
	private boolean ctePayChecked = false && false;
	private boolean sKAppChecked = true && false;
	boolean mmSmsChecked = true && false;
	private boolean uniPayChecked = false;
	private boolean woplusChecked = false;
	
	public static int serviceFlag = 0;
	
	//TEST环境是isTest等于1，SERVER是isTest等于2，否则是生产环境
	static {
		if (PayConfig.getAppInfo("isTest").equals("1")) {
			serviceFlag = 1;
		} else if (PayConfig.getAppInfo("isTest").equals("2")) {
			serviceFlag = 2;
		} else {
			serviceFlag = 0;
		}
	}
	
	/**
	 * initSdks and the exit paths act on an SDK only when both its Flag and its Def are true, and
	 * an empty rtconfig copies each Def into its Flag.
	 */
	public static boolean mmAppPayDef = true;
	public static boolean mobilePayDef = true;
	public static boolean eGamePayDef = false;
	public static boolean wPayPayDef = false;
	public static boolean rayPayAppPayDef = false;
	public static boolean ctePayPayDef = true;
	public static boolean sKAppPayDef = true;
	public static boolean mmSmsPayDef = false;		
	public static boolean uniPayDef = true;
	public static boolean woplusDef = true;
	
	public static boolean retrySendSmsFlag = true;
	
	/**
	 * Holds the last specFlag given to handleServerResponse, and is 1000 before that.
	 */
	public static int spec_flag = 1000;
	
	public static String globleRtAppId = "";
	public static String globleRtSerialId = "";
	
	/**
	 * Cleared on every handleServerResponse and set only when the YDJD_MM entry has ret 1, so
	 * mmAppInit can receive nulls.
	 */
	String mmAppId = null;
	String mmAppKey = null;

	String serverResponse = "";
	int initStage = 0;
	
	boolean networkFailed = false;
	
	public RtSdkParams(Activity activity) {
		this.activity = activity;
	}
	
	public static RtSdkParams getIntence(Activity activity) {
		if (instance == null) {
			instance = new RtSdkParams(activity);
		}
		instance.activity = activity;
		return instance;
	}
	
	/**
	 * Signs the sign key followed by globleRtSerialId, so an rtSdkInit variant must have set the
	 * serial first.
	 */
	static String buildSign() {
		String sign = SignUtil.makeSign(new StringBuilder(String.valueOf(PayConfig.getSignKey())).append(globleRtSerialId).toString());
		return sign;
	}
	
	/**
	 * An empty reply or "fail" sets networkFailed and starts the SDKs with the flags already
	 * chosen. Otherwise, when YDJD_MM is present and an MM Def is true, ret 1 raises the MM flags
	 * and stores appid and appkey. With ret 1, specFlag 0 raises them by Def, specFlag 1 by the
	 * Checked fields, and any other value leaves them alone. Any other ret lowers each MM flag
	 * whose Def is true.
	 */
	static void handleServerResponse(RtSdkParams params, String response, int specFlag) {
		RtSdkParams.spec_flag = specFlag;
		if (params.mmAppId != null || params.mmAppKey != null) {
			params.mmAppId = null;
			params.mmAppKey = null;
		}
		if (!response.equals("") && !response.equals("fail")) {
			JSONObject object;
			try {
				object = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				// Invalid JSON leaves object null, which skips the MM block, but the SDKs still
				// start below.
				object = null;
			}
			try {
				if (object != null && (mmAppPayDef || mmSmsPayDef) && object.has("YDJD_MM")
						&& object.getString("YDJD_MM") != null) {
					JSONObject mmObject = new JSONObject(object.getString("YDJD_MM"));
					if (mmObject.getInt("ret") == 1) {
						if (specFlag == 0) {
							if (mmAppPayDef) {
								mmAppFlag = true;
							}
							if (mmSmsPayDef) {
								mmSmsFlag = true;
							}
						} else if (specFlag == 1) {
							if (params.mmAppChecked) {
								mmAppFlag = true;
							}
							if (params.mmSmsChecked) {
								mmSmsFlag = true;
							}
						}
						params.mmAppId = mmObject.getString("appid");
						params.mmAppKey = mmObject.getString("appkey");
					} else {
						if (mmAppPayDef) {
							mmAppFlag = false;
						}
						if (mmSmsPayDef) {
							mmSmsFlag = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even if reading YDJD_MM threw partway, since that exception is only printed.
			params.initSdks();
			params.serverResponse = "";
		} else {
			//联网失败时沿用默认参数
			params.networkFailed = true;
			LogUtil.log("联网失败，走默认参数");
			params.initSdks();
		}
	}
	
	final void initSdks () {
			
		// The operator type gates only two SDKs: the CTE store needs 3 or 4, and UniPay needs 2 or
		// 4.
		int netType = BasicPhoneStateClass.getOperatorType(activity);
		if(ctePayFlag && ctePayPayDef && (netType == 3 || netType == 4))
		{
			CTEStoreSDKParams.getIntence(activity).ctePayInit();
		}		
		if (mmAppFlag && mmAppPayDef) {
			MmAppSdkParams.getIntence(activity).mmAppInit(mmAppId, mmAppKey);
		}
		if(sKAppFlag && sKAppPayDef) {
			SKSdkParams.initSKSdk(null, activity);
		}
		if (uniPayFlag && uniPayDef && (netType == 2 || netType == 4)) {
			UniPaySdkParams.getIntence(activity).uniPaySdkInit();
		}
		if (mobilePayFlag && mobilePayDef) {
			MobileAndSdkParams.getIntence(activity).MobileAndSdkParamsInit();
		}
		if (woplusFlag && woplusDef) {
			UnicomWoSdkParams.getIntence(activity).woPlusSdkInit();
		}
	}

	
	/**
	 * Built on the main looper, so its messages are handled on the UI thread.
	 */
	Handler mainHandler = new RtSdkHandler(this, Looper.getMainLooper());
	
	/**
	 * Starts the thread for this serial and returns without waiting for it.
	 */
	private void startSerialRequest (String serialId) {
		initStage = 1;		
		RtSdkInitThread  initThread = new RtSdkInitThread(this, serialId);	
		initThread.start();	
	}

	/**
	 * Every Flag and Checked field is cleared first, so unlisted types end up off. Entries must
	 * match exactly. For "1,3,2,4", MM app, mobile pay and eGame are enabled, and 3 is ignored. An
	 * entry with any non-digit, such as " 2", shows a format toast and is skipped, and the
	 * remaining entries are still read.
	 */
	private void applyConfig(String rtconfig) {
		mmAppFlag = false;
		eGameFlag = false;
		mobilePayFlag = false;
		wPayFlag = false;
		rayPayAppFlag = false;
		ctePayFlag = false;
		sKAppFlag = false;
		mmSmsFlag = false;
		uniPayFlag = false;
		woplusFlag = false;
		
		mmAppChecked = false;
		eGameChecked = false;
		mobilePayChecked = false;
		wPayChecked = false;
		rayPayAppChecked = false;
		ctePayChecked = false;
		sKAppChecked = false;
		mmSmsChecked = false;
		uniPayChecked = false;
		woplusChecked = false;
		
        //rt_config=1,3,2,4  数字代表要勾选的收费类型id
        try {
			if (rtconfig != null) {
				String[]types = rtconfig.split(",");
				for(int i = 0; i < types.length; i ++) {
					String type = types[i];
					if (type != null && Pattern.compile("[0-9]*").matcher(type).matches()) {
						if(types[i].equals("1")) {
							mmAppFlag = true;
					        mmAppChecked = true;
						}
						if(types[i].equals("2")) {
							mobilePayFlag = true;
					        mobilePayChecked = true;
						}
						if(types[i].equals("4")) {
							eGameFlag = true;
					        eGameChecked = true;
						}
						if(types[i].equals("5")) {
							wPayFlag = true;
					        wPayChecked = true;

						}
						if(types[i].equals("6")) {
							rayPayAppFlag = true;
					        rayPayAppChecked = true;
						}
						if(types[i].equals("7")) {
							ctePayFlag = true;
					        ctePayChecked = true;
						}
						if(types[i].equals("8")) {
							sKAppFlag = true;
					        sKAppChecked = true;

						}
						if(types[i].equals("9")) {
							mmSmsFlag = true;
					        mmSmsChecked = true;
						}
						if(types[i].equals("10")) {
							uniPayFlag = true;
					        uniPayChecked = true;

						}
						if(types[i].equals("11")) {
							woplusFlag = true;
					        woplusChecked = true;

						}						
					} else {
						BasicEntryParams.showToast(activity, "输入的计费类型格式不对！");
					}
				}
			}
		} catch (Exception e) {
			BasicEntryParams.showToast(activity, "输入的计费类型格式不对！");
		}       
	}
	
	
	/**
	 * If either id is null, it only shows a toast and sets no flags and starts no request. An
	 * empty rtconfig copies the Defs but leaves the Checked fields untouched.
	 */
	public void rtSdkInit() {
		globleRtAppId = PayConfig.getAppInfo("appId");
		globleRtSerialId = PayConfig.getAppInfo("rt_serial");
		
		if((globleRtAppId == null) || (globleRtSerialId == null)){
			Toast.makeText(activity, "请设置appid或者serialid", Toast.LENGTH_LONG).show();
		}
		else
		{
			String rtconfig=PayConfig.getAppInfo("rtconfig");
			if (!rtconfig.equals("")) {
				applyConfig(rtconfig);  //如果参数设定了，根据参数判断

			}else{
				mmAppFlag = mmAppPayDef;
				eGameFlag = eGamePayDef;
				mobilePayFlag = mobilePayDef;
				wPayFlag = wPayPayDef;
				rayPayAppFlag = rayPayAppPayDef;
				ctePayFlag = ctePayPayDef;
				sKAppFlag = sKAppPayDef;
				mmSmsFlag = mmSmsPayDef;
				uniPayFlag = uniPayDef;
				woplusFlag = woplusDef;
			}
			
			startSerialRequest(globleRtSerialId);
		}
		
	}

	/**
	 * Unlike the no-argument form, an empty rtconfig gets no Def fallback: "".split gives one
	 * blank entry that matches no type, so every type stays off.
	 */
	public void rtSdkInit( String rt_APPId, String rt_Serial) {	
		globleRtAppId = rt_APPId;
		globleRtSerialId = rt_Serial;
		
		String rtconfig=PayConfig.getAppInfo("rtconfig");		
		applyConfig(rtconfig);
		
		startSerialRequest(rt_Serial);
	}

	public void rtSdkInit( String rt_APPId, String rt_Serial,String rtconfig) {	
		globleRtAppId = rt_APPId;
		globleRtSerialId = rt_Serial;
		
		applyConfig(rtconfig);
		
		startSerialRequest(rt_Serial);
	}	
	
	/**
	 * Returns 10001 without paying when either id is null. Otherwise it returns
	 * BasicEntryParams.startPay's code.
	 */
	public int rtPay(String feeCode, String orderId, Context context, Handler payHandler) {
		int requestCode;
		if((globleRtAppId == null) || (globleRtSerialId == null)){
			Toast.makeText(activity, "请设置appid或者serialid", Toast.LENGTH_LONG).show();
			requestCode = 10001;
		}else{
			BasicEntryParams.getInstance(activity);
			requestCode = BasicEntryParams.startPay(globleRtSerialId, feeCode, orderId, context, payHandler);
		}
		return requestCode;
	}
	/**
	 * Reads rtconfig itself rather than the Flags, so it does not depend on rtSdkInit having run.
	 * Listing "2" also sets mobilePayFlag. With an empty config it follows mobilePayDef and sets
	 * mobilePayFlag.
	 */
	public static boolean isMobileGameOn()
	{
		String rtconfig=PayConfig.getAppInfo("rtconfig");
		if (!rtconfig.equals("")) {
			try {
				String[]types = rtconfig.split(",");
				for(int i = 0; i < types.length; i ++) {
					// The comparison is exact, so " 2" does not count, and a non-empty list
					// without "2" returns false even when mobilePayDef is true.
					if(types[i].equals("2")) {
						mobilePayFlag=true;
						return true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mobilePayDef)
		{
			mobilePayFlag=true;
			return true;
		}
		return false;
	}
	/**
	 * Same rule as isMobileGameOn, using entry "10" and uniPayDef.
	 */
	public static boolean isUnipayOn()
	{
		String rtconfig=PayConfig.getAppInfo("rtconfig");
		if (!rtconfig.equals("")) {
			try {
				String[]types = rtconfig.split(",");
				for(int i = 0; i < types.length; i ++) {
					if(types[i].equals("10")) {
						uniPayFlag=true;
						return true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if(uniPayDef)
		{
			uniPayFlag=true;
			return true;
		}
		return false;
	}
	
	
	/**
	 * Needs no prior rtSdkInit, because both checks read rtconfig directly; UniPay is initialised
	 * with a plain Context here.
	 */
	public static void rtApplicationInit(Context context)
	{
		if(isMobileGameOn())
		{
			System.loadLibrary("megjb");
		}
		if(isUnipayOn())
		{
			UniPaySdkParams.getIntence(context).uniPaySdkInit();
		}
	}
	public static boolean rtIsMusicEnabled()
	{
		if(mobilePayFlag && mobilePayDef) {
			return MobileAndSdkParams.MobileAndSdkMusicEnabled();
		}else
		{
			return true;
		}
	}
	
	public static void showToast(Context context, String message) {
		BasicEntryParams.showToast(context, message);
	}
	
	/**
	 * With mobile pay active and a callback, the mobile library's exit flow alone handles
	 * quitting, and rtExitOther is not called. Otherwise the other SDKs exit and any callback is
	 * confirmed immediately.
	 */
	public void rtSdkExit(ExitGameCallback exitCallback) {
		if(mobilePayFlag && mobilePayDef&&exitCallback!=null)
		{
			MobileAndSdkParams.MobileAndSdkExit(exitCallback);
		}
		else 
		{
			if(mobilePayFlag && mobilePayDef)
			{
				MobileAndSdkParams.MobileAndSdkExitNoUi();
			}
			rtExitOther();
			if (exitCallback!=null){
				exitCallback.onConfirmQuit();
			}
		}
	}	
	
	public void rtExitOther() {
		if (mmAppFlag && mmAppPayDef) {
			MmAppSdkParams.getIntence(activity).mmAppExit();
		}
		if(sKAppFlag && sKAppPayDef) {
			SKSdkParams.skyPayExit();
		}
		if (uniPayFlag && uniPayDef) {
			UniPaySdkParams.uniPaySdkExit();
		}	
	}
	
	/**
	 * Routes the result by the type FeeResponseParser recorded for the current payment, checking
	 * only the Flag and not the Def. A null Intent is dropped, so woPlusPayResult never sees one.
	 */
	public void rtSendFeeResult(int requestCode, int resultCode, Intent data) {
		if(data == null) {
			return;
		}
		if(ctePayFlag && FeeResponseParser.thirdPartyTypeString.equals("ctepay"))
		{
			CTEStoreSDKParams.getIntence(activity).ctePayResult(requestCode, resultCode, data);
		}
		if (woplusFlag && FeeResponseParser.thirdPartyTypeString.equals("woplus")) {
			UnicomWoSdkParams.getIntence(activity).woPlusPayResult(requestCode,  resultCode, data);
		}
	}	
		
	public void rtSdkResume() {		
		
	}	

}

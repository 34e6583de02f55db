/*
 * Launches the Unicom Wo payment activity and turns its result into a code passed to
 * BasicEntryParams.notifyPayResult. woPlusSdkInit fills the static app id, company, service phone
 * and app name from ConfigStore, and woPlusPay puts them in a Bundle for the online or SMS
 * activity chosen by uniPayOnline. woPlusPayResult reads the same setting to pick the request code
 * it expects, so the setting must not change between a payment and its result.
 */
package com.rt.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rt.pay.BasicEntryParams;
import com.rt.pay.ConfigStore;
import com.rt.pay.PayConfig;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;

public class UnicomWoSdkParams {
	private static UnicomWoSdkParams instance = null;
	private static String appId ="";
	private static String company = "";
	private static String servicePhone="";
	private static String appName = "";
	/**
	 * Fetched lazily by woPlusSdkInit and then kept.
	 */
	private static ConfigStore config=null;
	private Activity activity;

	public static UnicomWoSdkParams getIntence(Activity context) {
		if (instance == null) {
			instance = new UnicomWoSdkParams(context);
		}
		instance.setContext(context);
		return instance;
	}
	
	public UnicomWoSdkParams(Activity activity) {
		this.activity = activity;
	}

	public void setContext(Activity context){
		this.activity = context;
	}
	
	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		UnicomWoSdkParams.appId = appId;
	}
	
	/**
	 * The price is sent as the text of a Java double, so 6.0 becomes "6.0". The count is always 1,
	 * so price and amount match online. Online, the trade id goes in goodid and the fee code in
	 * devloperpayid. In SMS mode they go in productId and cpTradeId.
	 */
	public void woPlusPay(String tradeId, String feeCode, double uniPayPrice, String param) {
		Intent unicomWo;
		Bundle bundle = new Bundle();		
		if( PayConfig.getAppInfo("uniPayOnline").equals("1")) {		
			unicomWo = new Intent();
			unicomWo.setClass(activity,UnicomWoOpenPaymentMainActivity.class);
			bundle.putString("appid", appId);
			bundle.putString("goodid", tradeId);
			bundle.putString("goodprice", uniPayPrice+"");
			bundle.putString("goodcount", "1");
			bundle.putString("goodamount", uniPayPrice+"");
			bundle.putString("access_token", "");
			bundle.putString("devloperpayid", feeCode);
			bundle.putString("developerServicePhone", servicePhone);
			unicomWo.putExtras(bundle);		
			activity.startActivityForResult(unicomWo, ResourceTool.SDK_DATA_REQ);  //关键代码
		} else {
			unicomWo = new Intent();
			unicomWo.setClass(activity, com.unicom.woopensmspayment.UnicomWoOpenPaymentMainActivity.class);
			bundle.putString("appId",appId);
			bundle.putString("productId",tradeId);
			bundle.putString("money", uniPayPrice+"");
			bundle.putString("cpTradeId", feeCode);
			bundle.putString("appName", appName);
			bundle.putString("company",company);
			bundle.putString("product", param);
			bundle.putString("developerServicePhone", servicePhone);
			unicomWo.putExtras(bundle);		
			activity.startActivityForResult(unicomWo,com.unicom.woopensmspayment.utiltools.ResourceTool.SDK_DATA_REQ);
		}	
	}
	
	/**
	 * Starts at 1015. A request code other than the expected one gives 1016. A result extra other
	 * than 0 (a missing extra counts as 1) gives 1021. A result of 0 keeps 1015 in SMS mode, while
	 * online it also verifies returnJson against serverSignature and gives 1016 if that fails or
	 * throws.
	 */
	public void woPlusPayResult(int requestCode, int resultCode, Intent data) {
		// 获取沃免密支付返回码
        int result = 1015;
		int reqCode = com.unicom.woopensmspayment.utiltools.ResourceTool.SDK_DATA_REQ;
		if(PayConfig.getAppInfo("uniPayOnline").equals("1"))
		{
			reqCode=ResourceTool.SDK_DATA_REQ;
		}
		if ( requestCode == reqCode ) {
			if ( data.getIntExtra("result", 1) == 0 ) {
				if(PayConfig.getAppInfo("uniPayOnline").equals("1"))
				{
					Bundle respBundle = data.getExtras();
					String returnJson = respBundle.getString("returnJson");
					String serverSignature = respBundle.getString("serverSignature");
					try {	  		   		
						// 使用沃公网支付后台给出的公钥验证签名
						if (RSACoder.verify(returnJson.getBytes(),
								"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB",
								serverSignature)) {
							System.out.println("支付成功");
						} else {
							System.out.println("支付失败");
							result = 1016;
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("支付失败");		
						result = 1016;
					}	
				}

			} else {
				String errorstr = data.getStringExtra("errorstr");
				result = 1021;
			}
		} else {
			result = 1016;
		}
		
		//通知计费结果
		BasicEntryParams.notifyPayResult(result, true);
	}	
	
	/**
	 * Does nothing unless PayConfig.initConfig succeeds. Each field is fetched only while still
	 * empty, so a value set earlier through setAppId is kept.
	 */
	public void woPlusSdkInit() {
		if(PayConfig.initConfig(activity)){
			if (config==null){
				config=ConfigStore.getInstance();
			}
			
			if (appId.equals("")){
				appId=config.getEncodedUnipayAppId();
			}
			
			if (company.equals("")){
				company=config.getCtestoreApName();
			}
			if (servicePhone.equals("")){
				servicePhone=config.getCtestoreApPhoneNum();
			}
			if (appName.equals("")){
				appName=config.getCtestoreAppName();
			}
		}
		
	}
	
}

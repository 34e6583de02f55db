/*
 * Collects static settings for the pay SDK: request and message codes, field-name tags, and
 * helpers that build server URLs and a client version string. initConfig must run with a Context
 * before the ConfigStore values from the asset XML exist; it parses that XML once and feeds each
 * entry into the shared ConfigStore. getConfigUrls, getClientVersion and getSerialInitUrl read the
 * RtSdkParams flags at call time. getConfigUrls also overwrites the shared FEE_URL array on each
 * call. getAppInfo and getSignKey read appInfo.properties from the classpath.
 */
package com.rt.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.rt.pay.sdk.MmAppSdkParams;
import com.rt.pay.sdk.RtSdkParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class PayConfig {
    public static final int SIMIDIMEISCNSERIALLENGTH = 50;
    
    
    /**
     * Request types accepted by getConfigUrls. Each one selects the type= fragment appended to
     * every base URL; any other number makes getConfigUrls return null.
     */
    public final static int REQUEST_FEE = 1;
    public final static int REQUEST_FEE_REPORT = 2;
    public final static int REQUEST_REG = 3;
    public final static int REQUEST_REG_REPORT = 4;
    public final static int REQUEST_RESULT = 5;
    public final static int REQUEST_KEY = 6;
    public final static int REQUEST_CMCC_INFO = 7;
    public final static int REQUEST_JOY7_FEELIST = 8;
    
    /**
     * The three base URLs chosen by the most recent getConfigUrls call, without any type=
     * fragment. Null until the first call.
     */
    public static String[] FEE_URL = null;
    public static String REG_FLAG = "reg_flag";
    
    /**
     * Fragments appended to base URLs that end in "?", so REQUEST_FEE turns ".../config.htm?" into
     * ".../config.htm?type=fee".
     */
    private static String feeParam = "type=fee";
    private static String reportParam = "type=report";
    private static String regSmsParam = "type=regsms";
    private static String regReportParam = "type=regreport";
    private static String feeResultParam = "type=feeresult";
    private static String keyParam = "type=key";
    private static String cmccUserParam = "type=cmccuser";
    private static String feeListParam = "type=feelist";
    
    
    /**
     * Message codes numbered 101 to 110, a range that does not overlap the request types 1 to 8.
     */
    public static final int MESSAGESAVEINFO = 101;
    public static final int MESSAGEFEEREPORT = 102;
    public static final int MESSAGEFEESAVECOMMAND = 103;
    public static final int MESSAGEFEESENDSMS = 104;
    public static final int MESSAGEREGSMSREPORT = 105;
    public static final int MESSAGESUPPORTWPAY = 106;
    public static final int MESSAGESHOWCHARGE = 107;
    public static final int MESSAGERESULTCHECK = 108;
    public static final int MESSAGESAVEKEY = 109;
    public static final int MESSAGESHOWRESULT = 110;
    
    public static final int PROJECT_ID = 102;
    
    public static final int OSTYPEVALUE = 1;
    
    /**
     * Several tags share one value and therefore name the same field: PRODUCT_NAMETAG and
     * PAY_ITEM_NAME_TAG are both "pay_item_name", and RESULTTAG and SMSRESULT are both "result".
     */
    public static final String MSGSTATE = "rongteckmsgstate";   
    public static final String GUIDTAG = "guid";
    public static final String CMGAME_PAY_FAIL = "对不起,购买失败,请尝试重新购买或联系客服,\r\n电话:";
    public static final String IMEITAG = "imei";
    public static final String SIMIDTAG = "simid";
    public static final String SERIALTAG = "serial";
    public static final String OPERATORTAG = "operator";
    public static final String NETWORK_TYPETAG = "network";
    public static final String SVNTAG = "svn";
    public static final String KEYSVNTAG = "key_svn";
    public static final String key_svn = "5";
    public static final String SCNTAG = "scn";
    public static final String OP_SCNTAG = "opscn";
    public static final String CUSTOM_PRICETAG = "custom_price";
    public static final String FRE_SCNTAG = "frescn";
    public static final String REG_NUMTAG = "reg_num";
    public static final String REG_SCNTAG = "reg_scn";
    public static final String REG_CONTENTTAG = "reg_content";
    public static final String REGCHARGETAG = "reg_charge";
    public static final String FEE_TYPETAG = "fee_type";
    public static final String OS_TYPETAG = "os_type";
    public static final String OS_IDTAG = "os_id";
    public static final String APP_NAMETAG = "app_name";
    public static final String CP_NAMETAG = "cp_name";
    public static final String ENCRY_TYPE_TAG = "encry_type";
    public static final String PRODUCT_IDTAG = "pay_item_id";
    public static final String PRODUCT_NAMETAG = "pay_item_name";
    public static final String PRICETAG = "price";
    public static final String TIME_TAG = "time";
    public static final String KEYTAG = "key";
    public static final String SP_BIZ_IDTAG = "sp_biz_id";
    public static final String CHARGE_INFO_TAG = "charge_info";
    public static final String CHARGE_TITLE_TAG = "charge_title";
    public static final String DISCOUNT_INFO_TAG = "discount_info";
    public static final String PAY_TYPETAG = "pay_type";
    public static final String PAY_GUIDTAG = "pay_guid";
    public static final String PAY_ITEM_NAME_TAG = "pay_item_name";
    public static final String PAY_PRICETAG = "pay_price";
    public static final String USER_GUIDTAG = "user_guid";
    public static final String CHARGE_STATUS_TAG = "charge_status";
    public static final String DISCOUNT_STATUS_TAG = "discount_status";
    public static final String CARD_TAG = "simcard";

    public static final String SMSTIMESTAG = "smstimes";

    public static final String SMSTIMETAG = "data";

    public static final String PHONETAG = "phone";

    public static final String SMSSENDTAG = "send";

    public static final String SMSSENDERROR = "error";

    public static final String SMSSENDSTATE = "smssendstate";

    public static final String FEETYPE = "curtype";

    public static final String COMMANDTAG = "command";

    public static final String RESULTTAG = "result";
    public static final String RESPONSERET = "ret";

    public static final String LASTREPORTTAG = "httpcode";
    
    public static final String ROOTAG = "root";
    public static final String switch1TAG = "switch1";
    public static final String SERSCNTAG = "serscn";
    public static final String CP_USER_IDTAG = "cp_user_id";
    public static final String CP_IDTAG = "cp_id";
    public static final String CP_PARAMTAG = "cp_param";
    public static final String CLIENT_TIMETAG = "client_time";
    
    public static final String LIB_TYPETAG = "lib_type";
    public static final String LIB_COMTAG = "lib_command";
    public static final String LIB_PARAMTAG = "lib_param";
    public static final String SMSRESULT = "result";

    public static final String NUMBERTAG = "number";
    
    public static final String FEE_PAY_EGAME_SERVICECODE = "YOUR_EGAME_SERVICECODE";
    public static final String FEE_PAY_EGAME_CPCODE = "YOUR_EGAME_CPCODE";
    public static final int FEE_PAY_EGAME_ID = 244106;
    public static final String FEELISTTAG = "feelist";
    
    public static final int FEE_PAY_TYPE_LIB = 6;
    public static final int FEE_PAY_TYPE_SMS = 1;
    //lib 传值
    public static final String LIB_APP_ID = "lib_app_id";
    public static final String LIB_APP_KEY = "lib_app_key";
    public static final String LIB_CP_ID = "lib_cp_id";
    public static final String LIB_USER_ID = "user_id";
    public static final String LIB_USER_KEY = "user_key";
    public static final String LIB_TRADE_ID = "tradeID";
    public static final String LIB_ORDER_ID = "orderID";
    
  /**
   * Mutable at run time. isCpId101 and shouldUseSpecialFlow compare against it, and the initial 0
   * matches neither 101 nor 102.
   */
  public static int CP_ID = 0;
  public static int XINJI_ID =10;
  /**
   * getTelNumWithSuffix appends "!" to this value.
   */
  public static String tel_num = "4000000000";
    public static String MMSMS_APPID = "YOUR_MMSMS_APPID";
  public static String MMSMS_APPKEY = "YOUR_MMSMS_APPKEY";  
    /**
     * Value of -1 means nothing is cached, so getAppInfo("appId") reads the properties file; any
     * other value is returned as text instead.
     */
    private static int cachedAppId = -1;
    /**
     * Also the run-once guard for initConfig: once it is non-null, later calls skip the parsing.
     */
    private static ConfigStore configStore = null;
    /**
     * Context from the first initConfig call; later calls do not replace it.
     */
    private static Context appContext = null;
    
    	/**
    	 * Picks the prefix from serviceFlag (1 or 2 gives the B form, any other value the R form),
    	 * appends "0", then adds one character per pay channel through buildChannelSuffix without
    	 * commas. Example: serviceFlag 0, spec_flag 1, with only mobilePayFlag and wPayFlag set,
    	 * gives AND_WPAY_VJ_2_0_5_R_025.
    	 */
    	public static String getClientVersion()
    	{
    		String version = null;
    		if(RtSdkParams.serviceFlag == 1 || RtSdkParams.serviceFlag == 2){
    			version = "AND_WPAY_VJ_2_0_5_B_";
    		}else{
    			version = "AND_WPAY_VJ_2_0_5_R_";
    		}
    		String subVersion = "";
    		subVersion += "0";
    		version += subVersion;
    		//付费通道号拼接
    		version = buildChannelSuffix(version, false);
    		return version;
    	}
    	

    	/**
    	 * Reads /assets/appInfo.properties through the class loader on each call, except for
    	 * "appId" when a cached value exists. A key missing from the file yields "". An
    	 * IOException is printed and also yields "", because value keeps its initial empty string.
    	 * key must not be null.
    	 */
    	public static String getAppInfo(String key){
    		String path = "/assets/appInfo.properties";
    		Properties prop = new Properties();
    		String value = "";
    		// 获取propertes文件，通过key来获取value
    		try {
    			
    			// The cached number wins over the file once cachedAppId is not -1; for example, a
    			// cached 7 returns "7" without opening the stream.
    			if(key.equals("appId")){
    				if(cachedAppId == -1){
    					InputStream in = PayConfig.class.getResourceAsStream(path);
    					prop.load(in);
    					in.close();
    					value = prop.getProperty(key);
    				}else{
    					value = String.valueOf(cachedAppId);
    				}
    			}else{
    				InputStream in = PayConfig.class.getResourceAsStream(path);
    				prop.load(in);
    				in.close();
    				value = prop.getProperty(key);
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		if(value == null)
    		{
    			value = "";
    		}
    		return value;
    	}
    	

    	/**
    	 * Appends one code per enabled pay channel in the fixed order 1, 2, 4, 5, 6, 7, 8, 9, 10,
    	 * 11. Code 3 is not used. The useBraces flag only switches between the comma form and the
    	 * compact form; no braces are added.
    	 */
    	public static String buildChannelSuffix(String version, boolean useBraces) {
    		// Comma form: each code is preceded by a comma, and channels 1, 8 and 10 also need
    		// their SDK's isInitOk. Example: version "x" with mmAppFlag set and initialised plus
    		// ctePayFlag gives "x,1,7".
    		if(useBraces){
    			if(RtSdkParams.mmAppFlag && MmAppSdkParams.isInitOk){
    				version += ",1";
    			}
    			if(RtSdkParams.mobilePayFlag){
    				version += ",2";
    			}
    			if(RtSdkParams.eGameFlag){
    				version += ",4";
    			}
    			if(RtSdkParams.wPayFlag){
    				version += ",5";
    			}
    			if(RtSdkParams.rayPayAppFlag){
    				version += ",6";
    			}
    			if(RtSdkParams.ctePayFlag){
    				version += ",7";
    			}
    			
    			if(RtSdkParams.sKAppFlag && com.rt.pay.sdk.SKSdkParams.isInitOk){
    				version += ",8";
    			}
    	         if(RtSdkParams.mmSmsFlag){
    	        	 version += ",9";
    	         }
    	         if(RtSdkParams.uniPayFlag && com.rt.pay.sdk.UniPaySdkParams.isInitOk)
    	         {
    	        	 version += ",10";
    	         }
    	         if(RtSdkParams.woplusFlag){
					 version += ",11";
    	         }
    		}else{
    			// Compact form writes 10 and 11 as A and B, so each channel adds exactly one
    			// character. spec_flag 1 reads the runtime flags and ignores isInitOk; any other
    			// spec_flag reads the default fields below.
    			if(RtSdkParams.spec_flag == 1){
    				//动态付费通道
    				if(RtSdkParams.mmAppFlag){
    					version += "1";
    				}
    				if(RtSdkParams.mobilePayFlag){
    					version += "2";
    				}
    				if(RtSdkParams.eGameFlag){
    					version += "4";
    				}
    				if(RtSdkParams.wPayFlag){
    					version += "5";
    				}
    				if(RtSdkParams.rayPayAppFlag){
    					version += "6";
    				}
    				if(RtSdkParams.ctePayFlag){
    					version += "7";
    				}

    				if(RtSdkParams.sKAppFlag){
    					version += "8";
    				}
    	             if(RtSdkParams.mmSmsFlag){
    	            	 version += "9";
    	             }
    	             if(RtSdkParams.uniPayFlag)
    	             {
    	            	 version += "A";
    	             }
    	             if(RtSdkParams.woplusFlag){
						 version += "B";
    	             }
    			}else{
    				//静态付费通道,直接获取付费通道默认值
    				if(RtSdkParams.mmAppPayDef){
    					version += "1";
    				}
    				if(RtSdkParams.mobilePayDef){
    					version += "2";
    				}
    				if(RtSdkParams.eGamePayDef){
    					version += "4";
    				}
    				if(RtSdkParams.wPayPayDef){
    					version += "5";
    				}
    				if(RtSdkParams.rayPayAppPayDef){
    					version += "6";
    				}
    				if(RtSdkParams.ctePayPayDef){
    					version += "7";
    				}

    				if(RtSdkParams.sKAppPayDef){
    					version += "8";
    				}
    	             if(RtSdkParams.mmSmsPayDef){
    	            	 version += "9";
    	             }
    	             if(RtSdkParams.uniPayDef)
    	             {
    	            	 version += "A";
    	             }
    	             if(RtSdkParams.woplusDef){
						 version += "B";
    	             }
    			}
    		}
    		return version;
    	}
    	/**
    	 * Runs the parsing only while configStore is null: it stores the Context, takes the shared
    	 * ConfigStore and feeds each string element of the asset ctestore/ctestore_apconfig.xml
    	 * into setValue. IO and parse errors are printed and end the reading early. configStore
    	 * stays set either way, so a later call does not retry and returns true.
    	 */
    	public static boolean initConfig(Context c) {
    		if (configStore == null) {
    			appContext = c;
    			configStore = ConfigStore.getInstance();

    			AssetManager asset = appContext.getResources().getAssets();
    			try 
    			{
    				InputStream is = asset.open("ctestore/ctestore_apconfig.xml");

    				if (is != null && configStore != null) 
    				{
    					XmlPullParser pullParser = Xml.newPullParser(); // 获取pull解析对象
    					try 
    					{
    						pullParser.setInput(is, "utf-8");
    						int eventType = pullParser.getEventType(); // 获得事件类型
    						while (eventType != XmlPullParser.END_DOCUMENT) {
    							switch (eventType) {

    							case XmlPullParser.START_DOCUMENT:
    								break;

    							case XmlPullParser.START_TAG:
    								String nodeName = pullParser.getName();

    								// Only string elements count. For example, <string
    								// name="unipay_appid">X</string> calls
    								// setValue("unipay_appid", "X"). The key is read by attribute
    								// position, so the attribute's own name does not matter.
    								if ("string".equals(nodeName)) {
    									String attr = pullParser.getAttributeValue(0);
    									// nextText leaves the parser on the element's end tag, so
    									// the next() at the bottom of the loop continues after it.
    									String textValue = pullParser.nextText();
    									configStore.setValue(attr, textValue);
    								}
    								break;

    							case XmlPullParser.END_TAG:
    								break;
    							}

    							eventType = pullParser.next();
    						}

    					} 
    					catch (Exception e) {
    						e.printStackTrace();
    					}
    				}

    				is.close();
    			} 
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    			if (configStore == null) {
    				return false;
    			}
    		}
    		return true;
    	}
    	

    	/**
    	 * Stores three base URLs in FEE_URL, then returns copies with the type= fragment for the
    	 * request type appended. An unknown type returns null after logging, but FEE_URL is still
    	 * updated.
    	 */
    	public static String[] getConfigUrls(int type) {
    		String[] result = {"","",""};
    		String cfg_url = null;
    		// serviceFlag 0 puts the first two entries on one fixed host and the third on another.
    		// Every other value points all three entries at getTestServer.
    		if (RtSdkParams.serviceFlag == 2) {
    			cfg_url = "http://" + getTestServer() + "/payrs/config.htm?";
    			result[0] = cfg_url;
    			result[1] = cfg_url;
    			result[2] = cfg_url;
    		} else if (RtSdkParams.serviceFlag == 1 || RtSdkParams.serviceFlag == 2) {
    			cfg_url = "http://" + getTestServer() + "/payrs/config.htm?";
    			result[0] = cfg_url;
    			result[1] = cfg_url;
    			result[2] = cfg_url;
    		} else if (RtSdkParams.serviceFlag == 0) {
    			cfg_url = "http://svc1.example/payrs/config.htm?";
    			result[0] = cfg_url;
    			result[1] = cfg_url;
    			result[2] = "http://svc2.example/payrs/config.htm?";
    		} else {
    			cfg_url = "http://" + getTestServer() + "/payrs/config.htm?";
    			result[0] = cfg_url;
    			result[1] = cfg_url;
    			result[2] = cfg_url;
    		}
    		FEE_URL = result;
    		// Separate copies are needed because appending the fragment to FEE_URL itself would
    		// leave it there for the next call; url[i] += builds a new string and leaves FEE_URL
    		// unchanged.
    		String[] url = new String[FEE_URL.length];
    		url[0] = FEE_URL[0];
    		url[1] = FEE_URL[1];
    		url[2] = FEE_URL[2];
    		int i;
    		// Each branch appends the same fragment to all three entries. For example, REQUEST_KEY
    		// gives ".../config.htm?type=key" in every slot.
    		switch (type) {
    		case REQUEST_FEE:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += feeParam;
    			}
    			break;
    		case REQUEST_FEE_REPORT:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += reportParam;
    			}
    			break;
    		case REQUEST_REG:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += regSmsParam;
    			}
    			break;
    		case REQUEST_REG_REPORT:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += regReportParam;
    			}
    			break;
    		case REQUEST_RESULT:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += feeResultParam;
    			}
    			break;
    		case REQUEST_KEY:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += keyParam;
    			}
    			break;
    		case REQUEST_CMCC_INFO:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += cmccUserParam;
    			}
    			break;
    		case REQUEST_JOY7_FEELIST:
    			for (i = 0; i < FEE_URL.length; i++) {
    				url[i] += feeListParam;
    			}
    			break;
    		default:
    			url = null;
    		}
    		// Logs only the first URL, or null for an unknown type.
    		LogUtil.logInfo("SampleFeeLib", "BasicDownloadConfigURL  uRLString= "
    				+ (url == null ? null : url[0]));
    		return url;
    	}
    	
        /**
         * Parses value as one JSON object and returns the integer stored under key. For example,
         * value {"ret":3} with key "ret" gives 3. When the text does not parse, the key is absent
         * or its value is not a number, the exception is logged and 0 is returned.
         */
        public static int parseJsonInt(String key, String value) {
        	int result = 0;
    		JSONTokener jsonParser = new JSONTokener(value);

    		// 此时还未读取任何json文本，直接读取就是一个大括号
    		JSONObject json = null;
    		try {
    			json = (JSONObject) jsonParser.nextValue();
    		} catch (JSONException e) {
    			e.printStackTrace();
    			LogUtil.logInfo("SampleFeeLib", ">parseJsonIntValue->JSONException[e]"+e);
    		}
    		try {
    			if (json != null) {
    				result = json.getInt(key);
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			LogUtil.logInfo("SampleFeeLib", ">parseJsonIntValue->JSONException[e0]"+e);
    		}
    		return result;
    	}
    	/**
    	 * Callers append the serial right after "serial=". serviceFlag 0 has its own host;
    	 * every other value uses the test server that getTestServer names.
    	 */
    	public static String getSerialInitUrl() {
    		String serialURL = null;
    		if (RtSdkParams.serviceFlag == 0) {
    			serialURL = "http://svc1.example/payrs/serialInit.htm?serial=";
    		} else if (RtSdkParams.serviceFlag == 2) {
    			serialURL = "http://" + getTestServer() + "/payrs/serialInit.htm?serial=";
    		} else {
    			serialURL = "http://" + getTestServer() + "/payrs/serialInit.htm?serial=";
    		}
    		
    		return serialURL;
    	}

    	public static boolean isCpId101() {
    		return PayConfig.CP_ID == 101;
    	}

    	/**
    	 * True for the serials listed in isSpecialGame, or whenever CP_ID is anything but 102.
    	 * With the initial CP_ID of 0 it is therefore true; it is false only for CP_ID 102 with a
    	 * serial not listed.
    	 */
    	public static boolean shouldUseSpecialFlow() {
    		if (PayConfig.isSpecialGame()) {
    			return true;
    		}

    		if (PayConfig.CP_ID != 102) {
    			return true;
    		}
    		return false;
    	}

    	/**
    	 * globelSerialString must be non-null and at least three characters long, because
    	 * substring runs before the four exact-match comparisons. Any serial not matched exactly
    	 * returns false.
    	 */
    	public static boolean isSpecialGame() {

    		String serial = BasicEntryParams.globelSerialString;
    		String subString = serial.substring(serial.length() - 3);

    		if ("SHXJ_XYOL_M_A1".equals(BasicEntryParams.globelSerialString)) {
    			return true;
    		} else if ("SHQJ_DDZ_M_A01"
    				.equals(BasicEntryParams.globelSerialString)) {
    			return true;
    		} else if ("JOY7_ZJWS_M_A1"
    		        .equals(BasicEntryParams.globelSerialString)) {
    			return true;
    		} else if ("JOY7_JLLM_M_A1"
    		        .equals(BasicEntryParams.globelSerialString)) {
    			return true;
    		}

    		return false;
    	}

    	/**
    	 * With the initial tel_num this returns "4000000000!".
    	 */
    	public static String getTelNumWithSuffix() {

    		StringBuilder builder = new StringBuilder();
    		builder.append(PayConfig.tel_num).append("!");

    		return builder.toString();
    	}

    	/**
    	 * Address (host:port) of the test servers that serviceFlag 1 and 2 use, from the setting
    	 * "rtpay.server"; this machine when it is not set.
    	 */
    	public static String getTestServer() {
    		return System.getProperty("rtpay.server", "127.0.0.1:8080");
    	}

    	/**
    	 * Key that signs the requests to the pay server, from appInfo's "signKey".
    	 */
    	public static String getSignKey() {
    		// Reads the properties file on every call, since only appId is cached; a missing key
    		// gives "".
    		return getAppInfo("signKey");
    	}
}

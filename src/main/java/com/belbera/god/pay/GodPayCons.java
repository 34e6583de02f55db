/*
 * Shared payment constants, including the order class name that GodPayer loads by reflection.
 */
package com.belbera.god.pay;

public class GodPayCons {
	//不指定支付接口，默认以下接口
	static String ORDER_CLASS = "com.belbera.god.pay.sdk.PayMoreOrderInfo";
	public static final int REQUEST_CODE_PAY = 199;
	public static int appId = 0;
	public static String channelId = "11204";
}

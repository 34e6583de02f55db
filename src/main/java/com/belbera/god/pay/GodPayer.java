/*
 * Singleton facade over one GodOrderInfo implementation created by reflection from
 * GodPayCons.ORDER_CLASS. initOrder must run first: until it succeeds, buildOrder and pay do
 * nothing because orderInfo stays null. buildOrder copies the product details into that order and
 * returns the singleton so pay can be chained.
 */
package com.belbera.god.pay;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class GodPayer {

	private static GodPayer mInstance = new GodPayer();
	private GodOrderInfo orderInfo = null;
	
	public static GodPayer instance(){
		return mInstance;
	}
	
	//初始化-最先执行
	public void initOrder(Context ctx){
		try {
			// The named class needs a public constructor taking a Context; any reflection failure
			// is only printed and leaves orderInfo unchanged.
			orderInfo = (GodOrderInfo)(Class.forName(GodPayCons.ORDER_CLASS).getConstructor(Context.class).newInstance(ctx));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(orderInfo != null){
			orderInfo.init();
		}
	}
	
	//编辑订单
	public GodPayer buildOrder(String productName,String orderId,int price,String desp){
		if(orderInfo != null){
			orderInfo.setProductName(productName);
			orderInfo.setOrderId(orderId);
			orderInfo.setPrice(price);
			orderInfo.setDescription(desp);
		}
		return mInstance;
	}
	
	public void pay(GodPayCallback callback){
		if(orderInfo != null){
			orderInfo.setPayCallback(callback);
			orderInfo.pay();
		}
	}
}

/*
 * An abstract purchase whose setters only store the product name, order id, integer price,
 * description and result listener. A concrete subclass must supply init, buildOrder and pay to act
 * on them.
 */
package com.belbera.god.pay;

import android.content.Context;

/**
 * One order of the pay front; GodPayer fills it through the setters and then calls pay.
 */
public abstract class GodOrderInfo {

	protected Context context;
	protected String productName;
	protected String orderId;
	protected int price;
	protected String description;
	/**
	 * Unlike the other fields this one is public, so code can read the listener directly as well
	 * as set it through setPayCallback.
	 */
	public GodPayCallback mPayCallback;

	public GodOrderInfo(Context ctx) {
		this.context = ctx;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPayCallback(GodPayCallback callback) {
		this.mPayCallback = callback;
	}

	public abstract void init();

	protected abstract void buildOrder();

	public abstract void pay();
}

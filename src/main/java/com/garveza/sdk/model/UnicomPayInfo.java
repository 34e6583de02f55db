package com.garveza.sdk.model;

import java.io.Serializable;

/**
 * 联通计费订单
 */
public class UnicomPayInfo implements Serializable {

	private String appId;
	/**
	 * goodPrice and goodAmount must be numeric text in hundredths; the activity divides them by
	 * 100, so "150" becomes "1.5".
	 */
	private String goodPrice;
	private String goodCount;
	private String goodAmount;
	private String goodId;
	private String devPayId;

	public UnicomPayInfo() {
		super();

	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public String getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}

	public String getGoodAmount() {
		return goodAmount;
	}

	public void setGoodAmount(String goodAmount) {
		this.goodAmount = goodAmount;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getDevPayId() {
		return devPayId;
	}

	public void setDevPayId(String devPayId) {
		this.devPayId = devPayId;
	}

}

package com.garveza.sdk.model;

/**
 * Plain holder for channel fields. notifyUrl has a setter but no getter here, so this class only
 * ever writes it.
 */
public class ChannelInfo {
	private String appId;
	private String payId;
	private String productName;
	private String notifyUrl;
	private String extra;
	
	public ChannelInfo() {
		
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	

}

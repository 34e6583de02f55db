package com.garveza.sdk.model;

import java.io.Serializable;

/**
 * 短信计费订单
 */
public class SmsOrder implements Serializable {

	/**
	 * orderNo, payCode, cpName and extraData are write-only here; there are no getters for them.
	 */
	private String orderNo;
	private String payCode;
	private String cpName;
	private String feeType;
	private String price;
	private String serviceId;
	private String channelId;
	private String spCode;
	private String extraData;
	private String phone;
	private String content;
	/**
	 * Defaults to the literal "SENT_SMS_ACTION" and has no setter, so every instance carries this
	 * value.
	 */
	private String sentAction = "SENT_SMS_ACTION";
	/**
	 * Starts at -1 and has no accessor in this class.
	 */
	private int status = -1;

	public SmsOrder() {
		super();

	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getSpCode() {
		return spCode;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

}

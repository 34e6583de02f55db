package com.garveza.sdk.model;

/**
 * Plain holder for extra fields. channel and deviceId have setters only, so they cannot be read
 * back through this class.
 */
public class ExtraInfo {
	private String token;
	private String sign;
	private String channel;
	private String deviceId;
	private String remark;
	
	public ExtraInfo() {
		
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	

}

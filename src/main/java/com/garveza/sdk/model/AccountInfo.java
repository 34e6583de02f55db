package com.garveza.sdk.model;

/**
 * All fields are nullable strings; nothing here is validated or normalized.
 */
public class AccountInfo {
	private String userId;
	private String userName;
	private String token;
	private String mobile;
	private String email;
	private String region;
	
	public AccountInfo() {
		
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * userName has no getter, so it is write-only through this class.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}

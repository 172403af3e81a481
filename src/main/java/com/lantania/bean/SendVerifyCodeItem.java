package com.lantania.bean;

/**
 * Result of sending a verify code.
 */
public class SendVerifyCodeItem {

	/**
	 * Kept as text and null until set.
	 */
	private String smsId;

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

}

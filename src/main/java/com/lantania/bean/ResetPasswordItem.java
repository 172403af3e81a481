package com.lantania.bean;

/**
 * Result of a password reset request: type is "email" or "mobile".
 */
public class ResetPasswordItem {

	/**
	 * Null until set; compare with equals.
	 */
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

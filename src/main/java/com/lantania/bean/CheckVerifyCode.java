/*
 * Holder of three Strings from a check or binding reply, set and read unchanged.
 */
package com.lantania.bean;

/**
 * Result of a verify-code check or an account binding.
 */
public class CheckVerifyCode {

	/**
	 * is_bound is text, not a boolean, so callers compare its string value.
	 */
	private String status, is_bound, tips;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_bound() {
		return is_bound;
	}

	public void setIs_bound(String is_bound) {
		this.is_bound = is_bound;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
